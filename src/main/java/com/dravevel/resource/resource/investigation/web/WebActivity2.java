package com.dravevel.resource.resource.investigation.web;

/* THROWAWAY placeholder until issue 3/4 land; reverted before the end. */
public class WebActivity2 extends androidx.fragment.app.FragmentActivity {
}

package com.dravevel.resource.resource.investigation.ui;

/* THROWAWAY placeholder until issue 3/4 land; reverted before the end. */
public class MainActivity extends androidx.fragment.app.FragmentActivity {
}

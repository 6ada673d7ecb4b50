package com.dravevel.resource.resource.investigation.view;

/* THROWAWAY placeholder until issue 3/4 land; reverted before the end. */
public class PictureActivity extends androidx.fragment.app.FragmentActivity {
}

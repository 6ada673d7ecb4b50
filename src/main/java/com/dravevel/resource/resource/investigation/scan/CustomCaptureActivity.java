package com.dravevel.resource.resource.investigation.scan;

import com.journeyapps.barcodescanner.CaptureActivity;

/** The QR scanner screen that the web pages' scan() opens. */
public class CustomCaptureActivity extends CaptureActivity {
}

package com.dravevel.provider.view.web;

import android.webkit.WebChromeClient;

/**
 * WebChromeClient of the android.webkit screens; the screens override what they need.
 */
public class MWebChromeClient extends WebChromeClient {
}

package com.veltaren.android.util;

import android.webkit.WebViewClient;

/**
 * Keeps the pages a web view opens inside that view, rather than handing them to a browser.
 */
public class GenericWebViewClient extends WebViewClient {
}

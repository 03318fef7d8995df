/*
 * Declares a capture activity that adds nothing to the scanner library's CaptureActivity.
 */
package com.galreria.juicygems;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureAct extends CaptureActivity {
}

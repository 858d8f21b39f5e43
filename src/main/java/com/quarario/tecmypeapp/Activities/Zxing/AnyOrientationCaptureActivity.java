/*
 * Subclasses the barcode scanner's CaptureActivity and adds no members, so it behaves exactly as
 * its parent.
 */
package com.quarario.tecmypeapp.Activities.Zxing;

import com.journeyapps.barcodescanner.CaptureActivity;

public class AnyOrientationCaptureActivity extends CaptureActivity {
}

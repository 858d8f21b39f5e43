package com.quarario.tecmypeapp.Utilities;

/**
 * ESC/POS commands.
 */
public class PrinterCommand {
    // ESC a 1: centre the following lines.
    public static final byte[] ESC_ALIGN_CENTER = new byte[]{0x1B, 0x61, 0x01};
}

/*
 * Subclass of the support-library FileProvider adding no behaviour of its own.
 */
package com.zalvotix.tool;

import android.support.v4.content.FileProvider;

public class fileprovider extends FileProvider {
}

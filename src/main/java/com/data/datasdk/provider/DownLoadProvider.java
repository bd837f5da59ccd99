/*
 * Subclasses FileProvider with no changes, giving the app its own provider class to declare.
 */
package com.data.datasdk.provider;

import androidx.core.content.FileProvider;

public class DownLoadProvider extends FileProvider {
}

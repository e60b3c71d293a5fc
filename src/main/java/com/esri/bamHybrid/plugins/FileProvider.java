package com.esri.bamHybrid.plugins;

/**
 * BAO app FileProvider.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}

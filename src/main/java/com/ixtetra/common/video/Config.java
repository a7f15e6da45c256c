/*
 * Names the application folder plus temporary and compressed-video subdirectories for video
 * compression.
 */
package com.ixtetra.common.video;

public class Config {

    public static final String VIDEO_COMPRESSOR_APPLICATION_DIR_NAME = "G1App";
    public static final String VIDEO_COMPRESSOR_TEMP_DIR = "/Temp/";
    public static final String VIDEO_COMPRESSOR_COMPRESSED_VIDEOS_DIR = "/Videos/";

}

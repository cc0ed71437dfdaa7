/*
 * Stand-in for the maker's online-class library com.soldador.axxolcomm (not served): CamConstants,
 * the result key of the camera screen (the saved pictures' paths).
 */
package com.soldador.axxolcomm.media.cam;

public class CamConstants {
    public static final String keyImagePath = "key_image_path";
}

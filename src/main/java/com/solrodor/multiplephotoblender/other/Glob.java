package com.solrodor.multiplephotoblender.other;

/**
 * The folder name is static and mutable, so a change affects every later save.
 */
public class Glob {
    /** The folder under the external storage root that saved pictures go to. */
    public static String Edit_Folder_name = "MultiplePhotoBlender";
}

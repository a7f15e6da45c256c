package com.theartofdev.edmodo.cropper;

// Stand-in for the Android Image Cropper library's CropImageView (com.theartofdev.edmodo.cropper):
// only its Guidelines option, which the app passes to CropImage.activity(..).setGuidelines(..).

public class CropImageView {

    public enum Guidelines {
        ON
    }
}

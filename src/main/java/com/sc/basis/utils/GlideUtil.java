package com.sc.basis.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.sc.basis.R;

/**
 * Glide shortcuts for loading images into ImageViews, cropped to a circle, given rounded corners,
 * or left as they are.
 */
public class GlideUtil {

    public static void userPhoto(String url, ImageView iv) {
        // A blank or null url falls back to the R.drawable.touxiang resource. The Object cast lets
        // one load call take either the id or the string.
        Glide.with(iv).load(DataUtils.isEmpty(url) ? (Object) R.drawable.touxiang : url).circleCrop().into(iv);
    }

    public static void circlePhoto(String path, ImageView iv) {
        Glide.with(iv).load(path).circleCrop().into(iv);
    }

    public static void filletPhoto(String url, ImageView iv, int radius) {
        // Center-crops before rounding, so the corners are cut on the cropped image. The radius is
        // given in dp.
        Glide.with(iv).load(url).transform(new CenterCrop(), new RoundedCorners(DeviceUtils.dip2px(radius))).into(iv);
    }

    public static void loadImage(Object model, ImageView iv) {
        Glide.with(iv).load(model).into(iv);
    }
}

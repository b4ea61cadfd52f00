/*
 * Holds process-wide mutable state as public static fields. This covers the logged-in user,
 * display flags, the list of photo specifications, the current photo job and its result, service
 * details and prices, beauty levels and the photo service endpoints. Nothing here is synchronised
 * or saved, so every value returns to its initial one when the process restarts. Any screen may
 * read or overwrite any field directly.
 */
package com.zallavia.autophoto.app;

import android.graphics.Bitmap;

import com.zallavia.autophoto.fragment.MineFragment;
import com.zallavia.autophoto.model.Specification;
import com.zallavia.autophoto.model.UserServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * State shared by the screens of one run.
 */
public class AppConst {
    /**
     * App.isLogin treats the app as logged in only while this is set and its token is non-empty.
     */
    public static UserServer User;
    public static boolean NeedShowTip = true;
    public static boolean HasShowTip = false;
    public static boolean AgreeSecret = false;
    public static String PhoneIMEI;
    /**
     * The list reference is final but its contents are not; callers change it in place.
     */
    public static final List<Specification> Specifications = new ArrayList<>();
    public static MineFragment mineFragment;

    // The photo being made: the source, the chosen size and colour, and the service's result.
    public static Bitmap SourcePhoto;
    public static Specification SelectedSpecification;
    /**
     * The colour is kept twice, as a string with a leading '#' and as an int, and both start with
     * the same six hex digits. Code that changes one has to change the other to keep them in step.
     */
    public static String SelectedColor = "#568cd6";
    public static int SelectedColorHex = 0x568cd6;
    public static Bitmap resultBitmap;
    public static String resultPhotoId = "";
    public static String resultBase64;
    /**
     * Each field shares its name with its type, so inside this class the simple name would mean
     * the field. The fully qualified type names keep the types reachable.
     */
    public static com.zallavia.autophoto.model.IdPhotoResult IdPhotoResult;
    public static com.zallavia.autophoto.model.OrderInfo OrderInfo;

    // The common version keeps the device login when the user logs out.
    public static boolean isCommonVersion = false;

    public static class SystemInfo {
        public static String ServiceWeixin = "";
        public static String ServiceQq = "";
        public static String ServicePhone = "";
        public static String ServiceTime = "";
        public static String AppIndexTips = "";
        public static String AppIndexUrl = "";
        /**
         * Defaults that stay in force until other code overwrites them.
         */
        public static int BwpPrice = 3;
        public static int NormalPhotoPrice = 2;
        public static int ClothPhotoPrice = 5;
        public static boolean ShowOtherLogin = true;
    }

    /**
     * Beauty levels, 0 to 5, one per tab of BeautyActivity.
     */
    public static class BeautyParams {
        public static int LeftLarge;
        public static int RightLarge;
        public static int MouthLarge;
        public static int SkinSoft;
        public static int SkinWhite;
        public static int FaceLift;

        public static void reset() {
            // Returns every level to zero, the value each also holds at process start.
            LeftLarge = 0;
            RightLarge = 0;
            MouthLarge = 0;
            SkinSoft = 0;
            SkinWhite = 0;
            FaceLift = 0;
        }

        /** Adds the six levels to a request of the photo service. */
        public static void addTo(Map<String, Object> params) {
            // Each level goes in as an Integer under the parameter name sent to the photo service;
            // existing entries with these keys are overwritten.
            params.put("leyelarge", LeftLarge);
            params.put("reyelarge", RightLarge);
            params.put("mouthlarge", MouthLarge);
            params.put("skinsoft", SkinSoft);
            params.put("skinwhite", SkinWhite);
            params.put("facelift", FaceLift);
        }
    }

    /**
     * Endpoints and keys are non-final statics, so they can be replaced at run time.
     */
    public static class IdPhotoApi {
        public static String ShiliuApiUrl = "https://api.idphoto.example/idphoto/make";
        public static String ShiliuKey = "YOUR_IDPHOTO_API_KEY";
        public static String GetImageUrl = "http://img.idphoto.example/photo/";
        public static String CutUrl = "https://api.idphoto.example/api/cut";
        public static String CutKey = "YOUR_CUT_APP_KEY";
    }
}

package cn.sharesdk.framework;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for a share platform (the share service is not rebuilt here). share() checks the
 * params it got as the service would (an image share needs a readable image file, a web page
 * share needs a title and a url, any other share needs some content) and reports onComplete or
 * onError. The person at the share screen may cancel: only a test sets {@link #userCancels}.
 * The last params handed to share() are kept in {@link #lastShared}.
 */
public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    public static boolean userCancels = false;
    public static ShareParams lastShared;

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        lastShared = params;
        String problem = params.check();
        // The listener is called on the caller's thread before share() returns, while a real share
        // platform shares in the background and calls its listener later from another thread.
        if (userCancels) {
            listener.onCancel(this, ACTION_SHARE);
        } else if (problem != null) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException(problem));
        } else {
            HashMap<String, Object> result = new HashMap<>();
            result.put("platform", name);
            listener.onComplete(this, ACTION_SHARE, result);
        }
    }

    public static class ShareParams {
        String text;
        String title;
        String titleUrl;
        String url;
        String imageUrl;
        String imagePath;
        int shareType;

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        /** Returns what is wrong with these params, or null when they can be shared. */
        String check() {
            if (imagePath != null) {
                File image = new File(imagePath);
                if (!image.canRead() || image.length() == 0) {
                    return "image file not readable: " + imagePath;
                }
            }
            if (shareType == SHARE_IMAGE && imagePath == null && imageUrl == null) {
                return "an image share needs an image";
            }
            if (shareType == SHARE_WEBPAGE && (TextUtils.isEmpty(title) || TextUtils.isEmpty(url))) {
                return "a web page share needs a title and a url";
            }
            if (TextUtils.isEmpty(text) && TextUtils.isEmpty(title) && imagePath == null && imageUrl == null) {
                return "nothing to share";
            }
            return null;
        }
    }
}

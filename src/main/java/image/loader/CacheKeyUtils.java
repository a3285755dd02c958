/*
 * Builds a memory-cache key from the URI and the target width and height, adding the displayer's
 * class name to the URI unless that name equals the plain-displayer string, so that one image at
 * two sizes gets two keys.
 */
package image.loader;

public final class CacheKeyUtils {
    public static String buildCacheKey(String uri,ImageSize targetSize,DisplayOptions options){
        String key;
        String displayClassName = options.getDisplayer().getClass().getName();
        if(displayClassName.equals("SimpleBitmapDisplayer")){
            // For uri "a.png" and a 100x200 target this gives "a.png_100x200".
            key = String.format("%1$s_%2$dx%3$d", uri, targetSize.getWidth(),targetSize.getHeight());
        }else{
            key = String.format("%1$s_%2$dx%3$d", uri+options.getDisplayer().getClass().getName(), targetSize.getWidth(),targetSize.getHeight());
        }

        return key;
    }
}

package app.core;

/**
 * Builds two key strings by appending the StringConstants values to fixed literal prefixes; the
 * index is only passed through.
 */
public class KeyStrings {
    public static String getPrefixKey(){
        return "wfekojem" + StringConstants.getSalt();
    }
    public static String getKeyForIndex(int index){
        return "634B8K25" + StringConstants.getSaltForIndex(index);
    }
}

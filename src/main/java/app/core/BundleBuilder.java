/*
 * Fluent wrapper that fills one Bundle through chained calls and hands it out.
 */
package app.core;

import android.os.Bundle;

import java.io.Serializable;

public class BundleBuilder {

    public Bundle bundle;

    public BundleBuilder() {
        bundle = new Bundle();
    }

    public BundleBuilder withString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }
    public BundleBuilder withInt(String key, int value){
        bundle.putInt(key,value);
        return this;
    }
    public BundleBuilder withSerializable(String key,Serializable serializable){
        bundle.putSerializable(key,serializable);
        return this;
    }
    /**
     * Returns the same live Bundle, so calls made after this still change it.
     */
    public Bundle getBundle(){
        return bundle;
    }
}

/*
 * Column handles for ImageModel: url is the key and localUrl the paired string.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class ImageModel_Table {
    public static final Property<String> url = new Property<>(ImageModel.class, "url");
    public static final Property<String> localUrl = new Property<>(ImageModel.class, "localUrl");
}

/*
 * fastjson serializer that writes the text returned by a springfox Json object's value() into the
 * output as it is, without quoting.
 */
package app.json;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class JsonValueSerializer implements ObjectSerializer {

    /**
     * The class has no fields, so one shared instance serves every call.
     */
    public static final JsonValueSerializer INSTANCE = new JsonValueSerializer();

    @Override
    public void write(JSONSerializer serializer, Object object,
                                  Object fieldName, Type fieldType, int features) throws IOException {
        // The cast is unchecked, so an object that is not a Json throws ClassCastException;
        // fieldName, fieldType and features are ignored.
        serializer.getWriter().write(((Json)object).value());
    }

}

/*
 * Lets a caller obtain a fastjson deserializer or serializer for a given class from the parser or
 * serialize configuration in use.
 */
package json.codec;

import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.ObjectSerializer;

public interface JsonCodecProvider {
    ObjectDeserializer getDeserializer(ParserConfig parser, Class cls);

    ObjectSerializer getSerializer(SerializeConfig config, Class cls);
}

package json.codec;

import com.alibaba.fastjson.parser.deserializer.t_2;
import com.alibaba.fastjson.parser.j_2;
import com.alibaba.fastjson.serializer.d1_2;
import com.alibaba.fastjson.serializer.v0_2;

/**
 * Supplies the fastjson deserializer and serializer to use for a given class.
 */
public interface JsonCodecProvider {
    t_2 getDeserializer(j_2 parser, Class cls);

    v0_2 getSerializer(d1_2 config, Class cls);
}

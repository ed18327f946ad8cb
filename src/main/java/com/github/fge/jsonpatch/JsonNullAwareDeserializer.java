/*
 * A Jackson node deserializer that turns a JSON null into the shared NullNode instead of a Java
 * null.
 */
package com.github.fge.jsonpatch;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.JsonNodeDeserializer;
import com.fasterxml.jackson.databind.node.NullNode;

public final class JsonNullAwareDeserializer
        extends JsonNodeDeserializer
{
    /**
     * Returning the NullNode singleton means a JSON null arrives as a node that callers can test
     * with isNull(), rather than as a Java null that needs a separate null check.
     */
    @Override
    public JsonNode getNullValue()
    {
        return NullNode.getInstance();
    }
}

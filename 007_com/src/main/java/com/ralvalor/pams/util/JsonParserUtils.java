/*
 * Builds Gson instances with a name-based field exclusion rule and uses them to convert JSON to
 * and from generic container types, such as a list of a given class. It does this by creating at
 * runtime the parameterized Type that Gson needs.
 */
package com.ralvalor.pams.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 消息转换类
 */
public class JsonParserUtils {

	private static String[] SKIP_FIELDS = new String[]{
	};

    public static class FieldExclusionStrategy implements ExclusionStrategy
	{
		
		@Override
		public boolean shouldSkipClass(Class<?> clazz)
		{
			return false;
		}

		@Override
		public boolean shouldSkipField(FieldAttributes f)
		{
			// A field is skipped when its name equals any entry of SKIP_FIELDS; with the array
			// empty as declared, every field is kept.
			for (String string : SKIP_FIELDS)
			{
				if (string.equals(f.getName()))
					return true;
			}
			
			return false;
		}
	}
	
	public static Gson gson()
	{
		// A new Gson is built on every call, so each conversion below gets its own instance.
		GsonBuilder builder = new GsonBuilder();
		builder.setExclusionStrategies(new FieldExclusionStrategy());
		
		return builder.create();
	}
	
	public static <T> Object fromJson(String json, Class<?> container, Class<T> clazz)
	{
		Gson gson = gson();
    	Type objectType = type(container, clazz);

		return gson.fromJson(json, objectType);
	}
	
	public static <T> String toJson(Object json, Class<?> container, Class<T> clazz)
	{
		Gson gson = gson();
    	Type objectType = type(container, clazz);

		return gson.toJson(json, objectType);
	}
	
    /**
     * Describes raw<args>; e.g. type(List.class, Foo.class) stands for List<Foo>, with a null
     * owner as for a top-level type.
     */
    private static ParameterizedType type(final Class<?> raw, final Type... args)
    {
        return new ParameterizedType()
        {
            @Override
            public Type getRawType()
            {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments()
            {
                return args;
            }

            @Override
            public Type getOwnerType()
            {
                return null;
            }
        };
    }
}

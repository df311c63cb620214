package com.alviro.xui.net.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** The server's reply envelope {"code":…,"msg":…,"data":…}; code 1000 means success. */
public class JSON {
	private int code;
	private String msg;
	@JsonAdapter(RawData.class)
	private String data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/** The JSON text of an object or array, the plain text of a string, number or boolean; null for null. */
	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return "JSON{code=" + code + ", msg=" + msg + ", data=" + data + "}";
	}

	static class RawData extends TypeAdapter<String> {
		@Override
		public void write(JsonWriter out, String value) throws IOException {
			out.value(value);
		}

		@Override
		public String read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			JsonElement e = JsonParser.parseReader(in);
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
	}
}

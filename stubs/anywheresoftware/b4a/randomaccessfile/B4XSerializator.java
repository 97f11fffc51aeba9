/*
 * Stand-in for B4A's B4XSerializator (outside code, not served), written from this project's callers with
 * a compact format of its own: a tag byte per value, then the value. It holds Map (Map.MyMap), List,
 * strings, numbers, booleans, byte arrays, null and B4A types (public static classes with public fields).
 */
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class B4XSerializator {
    private static final int NULL = 0, STRING = 1, INT = 2, LONG = 3, DOUBLE = 4, FLOAT = 5, BOOL = 6,
            BYTES = 7, MAP = 8, LIST = 9, SHORT = 10, BYTE = 11, CHAR = 12, TYPE = 13;

    /**
     * The stub writes its own tag layout without compression, unlike B4A's B4XSerializator, which
     * compresses its output. Bytes from either one cannot be read by the other.
     */
    public byte[] ConvertObjectToBytes(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        write(new DataOutputStream(bytes), o);
        return bytes.toByteArray();
    }

    public Object ConvertBytesToObject(byte[] data) throws Exception {
        return read(new DataInputStream(new ByteArrayInputStream(data)));
    }

    private static void write(DataOutputStream out, Object o) throws Exception {
        if (o instanceof AbsObjectWrapper)
            o = ((AbsObjectWrapper<?>) o).getObject();
        if (o == null) {
            out.writeByte(NULL);
        } else if (o instanceof String) {
            out.writeByte(STRING);
            writeBytes(out, ((String) o).getBytes(StandardCharsets.UTF_8));
        } else if (o instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer) o);
        } else if (o instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) o);
        } else if (o instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) o);
        } else if (o instanceof Float) {
            out.writeByte(FLOAT);
            out.writeFloat((Float) o);
        } else if (o instanceof Boolean) {
            out.writeByte(BOOL);
            out.writeBoolean((Boolean) o);
        } else if (o instanceof Short) {
            out.writeByte(SHORT);
            out.writeShort((Short) o);
        } else if (o instanceof Byte) {
            out.writeByte(BYTE);
            out.writeByte((Byte) o);
        } else if (o instanceof Character) {
            out.writeByte(CHAR);
            out.writeChar((Character) o);
        } else if (o instanceof byte[]) {
            out.writeByte(BYTES);
            writeBytes(out, (byte[]) o);
        } else if (o instanceof java.util.Map) {
            out.writeByte(MAP);
            out.writeInt(((java.util.Map<?, ?>) o).size());
            for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) o).entrySet()) {
                write(out, e.getKey());
                write(out, e.getValue());
            }
        } else if (o instanceof java.util.List) {
            out.writeByte(LIST);
            out.writeInt(((java.util.List<?>) o).size());
            for (Object v : (java.util.List<?>) o)
                write(out, v);
        } else {
            java.util.List<Field> fields = typeFields(o.getClass());
            out.writeByte(TYPE);
            out.writeUTF(o.getClass().getName());
            out.writeInt(fields.size());
            for (Field f : fields) {
                out.writeUTF(f.getName());
                write(out, f.get(o));
            }
        }
    }

    private static java.util.List<Field> typeFields(Class<?> c) {
        java.util.List<Field> fields = new ArrayList<>();
        for (Field f : c.getFields())
            if (!Modifier.isStatic(f.getModifiers()))
                fields.add(f);
        if (fields.isEmpty())
            throw new IllegalArgumentException("Cannot serialize " + c.getName());
        return fields;
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws Exception {
        out.writeInt(b.length);
        out.write(b);
    }

    private static byte[] readBytes(DataInputStream in) throws Exception {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private static Object read(DataInputStream in) throws Exception {
        int tag = in.readByte();
        switch (tag) {
            case NULL: return null;
            case STRING: return new String(readBytes(in), StandardCharsets.UTF_8);
            case INT: return in.readInt();
            case LONG: return in.readLong();
            case DOUBLE: return in.readDouble();
            case FLOAT: return in.readFloat();
            case BOOL: return in.readBoolean();
            case SHORT: return in.readShort();
            case BYTE: return in.readByte();
            case CHAR: return in.readChar();
            case BYTES: return readBytes(in);
            case MAP: {
                Map.MyMap m = new Map.MyMap();
                for (int i = in.readInt(); i > 0; i--)
                    m.put(read(in), read(in));
                return m;
            }
            case LIST: {
                java.util.List<Object> l = new ArrayList<>();
                for (int i = in.readInt(); i > 0; i--)
                    l.add(read(in));
                return l;
            }
            case TYPE: {
                Class<?> c = Class.forName(in.readUTF());
                Object o = c.getDeclaredConstructor().newInstance();
                for (int i = in.readInt(); i > 0; i--) {
                    Field f = c.getField(in.readUTF());
                    Object v = read(in);
                    f.set(o, v);
                }
                return o;
            }
            default: throw new java.io.IOException("Unknown tag " + tag);
        }
    }
}

/*
 * Models JVM type descriptors. Nine shared constants stand for void and the primitive types.
 * getType parses one descriptor from a char array into either one of those constants or a new Type
 * that points into the parsed array: array descriptors get sort 9, object descriptors get sort 10.
 * getArgumentsAndReturnSizes walks a method descriptor on its own and packs its slot counts into
 * one int.
 */
package asm;

public class Type {

    public static final Type VOID_TYPE = new Type(0, null, 1443168256, 1);
    public static final Type BOOLEAN_TYPE = new Type(1, null, 1509950721, 1);
    public static final Type CHAR_TYPE = new Type(2, null, 1124075009, 1);
    public static final Type BYTE_TYPE = new Type(3, null, 1107297537, 1);
    public static final Type SHORT_TYPE = new Type(4, null, 1392510721, 1);
    public static final Type INT_TYPE = new Type(5, null, 1224736769, 1);
    public static final Type FLOAT_TYPE = new Type(6, null, 1174536705, 1);
    public static final Type LONG_TYPE = new Type(7, null, 1241579778, 1);
    public static final Type DOUBLE_TYPE = new Type(8, null, 1141048066, 1);

    public final int sort;

    /**
     * Holds the parsed characters for sort 9 and 10 values. The primitive constants pass null
     * here, so for them off and len index no text.
     */
    public final char[] buf;


    public final int off;


    public final int len;
    public Type(final int sort, final char[] buf, final int off, final int len) {
        this.sort = sort;
        this.buf = buf;
        this.off = off;
        this.len = len;
    }

    /**
     * Parses only the first type in the string and ignores any characters after it. An object
     * descriptor with no ';' runs past the array end and throws.
     */
    public static Type getType(final String typeDescriptor) {
        return getType(typeDescriptor.toCharArray(), 0);
    }

    // Arguments size in the upper bits, return size in the lowest two bits.
    public static int getArgumentsAndReturnSizes(final String methodDescriptor) {
        int argumentsSize = 1;
        int currentOffset = 1;
        int currentChar = methodDescriptor.charAt(currentOffset);
        while (currentChar != ')') {
            boolean array = currentChar == '[';
            while (currentChar == '[') {
                currentChar = methodDescriptor.charAt(++currentOffset);
            }
            if (currentChar == 'L') {
                // Rereads the 'L' with a post-increment, so when the loop stops on ';'
                // currentOffset already points past it.
                currentChar = methodDescriptor.charAt(currentOffset++);
                while (currentChar != ';') {
                    currentChar = methodDescriptor.charAt(currentOffset++);
                }
                argumentsSize += 1;
            } else {
                currentOffset += 1;
                // An array of long or double takes one slot like any other array, so only a bare J
                // or D adds two.
                if (!array && (currentChar == 'J' || currentChar == 'D')) {
                    argumentsSize += 2;
                } else {
                    argumentsSize += 1;
                }
            }
            currentChar = methodDescriptor.charAt(currentOffset);
        }
        currentChar = methodDescriptor.charAt(currentOffset + 1);
        int returnSize;
        if (currentChar == 'V') {
            returnSize = 0;
        } else if (currentChar == 'J' || currentChar == 'D') {
            returnSize = 2;
        } else {
            returnSize = 1;
        }
        return argumentsSize << 2 | returnSize;
    }

    /**
     * Both getters build a string from the slice of buf starting at off with len chars.
     */
    public String getDescriptor() {
        return new String(buf, off, len);
    }

    public String getInternalName() {
        return new String(buf, off, len);
    }

    private static Type getType(final char[] buf, final int off) {
        int len;
        switch (buf[off]) {
            case 'V':
                return VOID_TYPE;
            case 'Z':
                return BOOLEAN_TYPE;
            case 'C':
                return CHAR_TYPE;
            case 'B':
                return BYTE_TYPE;
            case 'S':
                return SHORT_TYPE;
            case 'I':
                return INT_TYPE;
            case 'F':
                return FLOAT_TYPE;
            case 'J':
                return LONG_TYPE;
            case 'D':
                return DOUBLE_TYPE;
            case '[':
                len = 1;
                while (buf[off + len] == '[') {
                    ++len;
                }
                if (buf[off + len] == 'L') {
                    ++len;
                    while (buf[off + len] != ';') {
                        ++len;
                    }
                }
                // len counts the '[' run plus, for object elements, the 'L' and the name; the +1
                // takes in the ';' or the primitive letter. For example, "[[I" gives a span of 3.
                return new Type(9, buf, off, len + 1);
            default:
                len = 1;
                while (buf[off + len] != ';') {
                    ++len;
                }
                // Skips the leading 'L' and drops the ';'. For "Ljava/lang/Object;" the loop stops
                // at len 17, giving off 1 and len 16, which is java/lang/Object.
                return new Type(10, buf, off + 1, len - 1);
        }
    }
}

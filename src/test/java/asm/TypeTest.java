package asm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TypeTest {

    @Test
    public void arrayArgumentTakesOneSlot() {
        assertEquals(8, Type.getArgumentsAndReturnSizes("([I)V"));
    }

    @Test
    public void argumentsAndReturnSizes() {
        assertEquals(5 << 2 | 2, Type.getArgumentsAndReturnSizes("(IJLjava/lang/String;)D"));
        assertEquals(5 << 2 | 2, Type.getArgumentsAndReturnSizes("([J[[Ljava/lang/String;D)J"));
        assertEquals(2 << 2 | 1, Type.getArgumentsAndReturnSizes("([D)[J"));
        assertEquals(1 << 2, Type.getArgumentsAndReturnSizes("()V"));
    }

    @Test
    public void descriptors() {
        assertSame(Type.LONG_TYPE, Type.getType("J"));
        assertEquals("[[Ljava/lang/String;", Type.getType("[[Ljava/lang/String;").getDescriptor());
        assertEquals("[[I", Type.getType("[[I").getDescriptor());
        assertEquals("java/lang/String", Type.getType("Ljava/lang/String;").getInternalName());
    }
}

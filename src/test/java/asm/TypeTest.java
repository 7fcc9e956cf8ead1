/*
 * Checks Type.getArgumentsAndReturnSizes, which packs argument slots (counting one for this, two
 * for long or double) shifted left by two, ORed with the return size; for ([I)V that is 2 slots
 * and 0 return, giving 8.
 */
package asm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TypeTest {

    @Test
    public void argumentsAndReturnSizes() {
        assertEquals(8, Type.getArgumentsAndReturnSizes("([I)V"));
        assertEquals(5 << 2 | 2, Type.getArgumentsAndReturnSizes("(IJLjava/lang/String;)D"));
        assertEquals(5 << 2 | 2, Type.getArgumentsAndReturnSizes("([J[[Ljava/lang/String;D)J"));
        assertEquals(2 << 2 | 1, Type.getArgumentsAndReturnSizes("([D)[J"));
        assertEquals(1 << 2, Type.getArgumentsAndReturnSizes("()V"));
    }
}

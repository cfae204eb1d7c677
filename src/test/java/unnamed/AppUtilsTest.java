/*
 * Unit tests for the plain-Java helpers in AppUtils and their small companions: function arity
 * checks, range checks, closing with a pending cause, recursive deletion, version parsing, private
 * IPv4 detection, Pair equality, collection size guesses and the ThrowsKt message builders. Each
 * test pins exact results, messages or thrown types, including edge cases such as empty ranges,
 * null input and overflowing numbers. A change to any message text or boundary rule fails here
 * first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppUtilsTest {
    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ensureFunctionArityAcceptsMatchingFunctionsAndThrowsFromTheCaller() {
        Function1<Object, Object> identity = value -> value;
        // The lambda implements FunctionBase's getArity, so this object reports an arity of 3.
        FunctionBase<Object> threeArgs = () -> 3;
        AppUtils.ensureFunctionArity(1, identity);
        AppUtils.ensureFunctionArity(3, threeArgs);
        // A null function passes the arity check, and a non-function value is never of any arity.
        AppUtils.ensureFunctionArity(2, null);
        assertFalse(AppUtils.isFunctionOfArity(0, "text"));

        // A mismatch throws the JVM's own cast message naming Function2. The top stack frame must
        // not be in AppUtils, so the error looks as if it came from the caller.
        ClassCastException error = assertThrows(ClassCastException.class, () -> AppUtils.ensureFunctionArity(2, identity));
        assertEquals(identity.getClass().getName() + " cannot be cast to kotlin.jvm.functions.Function2", error.getMessage());
        assertNotEquals(AppUtils.class.getName(), error.getStackTrace()[0].getClassName());
    }

    @Test
    public void checkRangeIndexesChecksBoundsBeforeOrder() {
        // from == to == size is an empty range at the end and passes. For (-1, 5, 3) the bounds
        // error is reported even though the order is fine. For (3, 2, 5) the bounds are fine, so
        // the order error is thrown.
        AppUtils.checkRangeIndexes(3, 3, 3);
        assertEquals("fromIndex: -1, toIndex: 5, size: 3",
                assertThrows(IndexOutOfBoundsException.class, () -> AppUtils.checkRangeIndexes(-1, 5, 3)).getMessage());
        assertEquals("fromIndex: 3 > toIndex: 2",
                assertThrows(IllegalArgumentException.class, () -> AppUtils.checkRangeIndexes(3, 2, 5)).getMessage());
    }

    @Test
    public void closeFinallyAttachesACloseFailureToTheCause() throws IOException {
        IOException closeFailure = new IOException("close");
        Closeable failing = () -> {
            throw closeFailure;
        };
        RuntimeException cause = new RuntimeException("cause");
        // Given a cause, the close failure is only attached to it as suppressed and is not thrown.
        // Given a null cause, the close failure itself is thrown, and a null closeable does
        // nothing.
        AppUtils.closeFinally(failing, cause);
        assertArrayEquals(new Throwable[]{closeFailure}, cause.getSuppressed());
        assertSame(closeFailure, assertThrows(IOException.class, () -> AppUtils.closeFinally(failing, null)));
        AppUtils.closeFinally(null, null);
    }

    @Test
    public void deleteRecursivelyEmptiesADirectoryButKeepsIt() throws IOException {
        File dir = folder.newFolder("dir");
        assertTrue(new File(dir, "a.txt").createNewFile());
        // The directory's contents go but the directory itself stays, and the call reports true; a
        // path that does not exist also gives true.
        assertTrue(AppUtils.deleteRecursively(dir));
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
        assertTrue(AppUtils.deleteRecursively(new File(dir, "missing")));
    }

    @Test
    public void parseVersionNeedsMajorMinorAndPatch() {
        // "1.2.3-beta" splits into 1, 2, 3 and "beta". Without a dash the suffix is "", while two
        // parts, blank text or null all give null.
        Version beta = AppUtils.parseVersion("1.2.3-beta");
        assertEquals(Arrays.asList(1, 2, 3, "beta"), Arrays.asList(beta.major, beta.minor, beta.patch, beta.suffix));
        assertEquals("", AppUtils.parseVersion("10.0.7").suffix);
        assertNull(AppUtils.parseVersion("1.2"));
        assertNull(AppUtils.parseVersion(" "));
        assertNull(AppUtils.parseVersion(null));
    }

    @Test
    public void isPrivateIpv4AddressAcceptsOnlyThePrivateRanges() {
        // Accepted: 10.x, 172.16 to 172.31, and 192.168.
        for (String host : new String[]{"10.1.2.3", "172.16.0.1", "172.31.0.1", "192.168.0.1"}) {
            assertTrue(host, AppUtils.isPrivateIpv4Address(host));
        }
        // Rejected: 172.15 and 172.32, just outside the range; a leading zero; too few or too many
        // parts; an empty part; 256; a sign; a part too big for an int; names; and null.
        for (String host : new String[]{"172.32.0.1", "172.15.0.1", "010.0.0.1", "1.2.3", "10..1.2", "10.1.2.256",
                "+10.1.2.3", "10.1.2.3.4", "192.169.0.1", "8.8.8.8", "localhost", "10.99999999999.0.1", null}) {
            assertFalse(host, AppUtils.isPrivateIpv4Address(host));
        }
        // 37 is one above Character.MAX_RADIX, so checkRadix throws.
        assertThrows(IllegalArgumentException.class, () -> StdlibHelpers.checkRadix(37));
    }

    @Test
    public void pairsCompareHashAndPrintBothValues() {
        assertEquals(new Pair("a", 1), new Pair("a", 1));
        assertNotEquals(new Pair("a", 1), new Pair("a", 2));
        assertNotEquals(new Pair("a", 1), new Pair("b", 1));
        // The hash is 31 * hash(first) + hash(second), so (2, 3) gives 2 * 31 + 3 = 65. A null
        // value counts as 0.
        assertEquals(2 * 31 + 3, new Pair(2, 3).hashCode());
        assertEquals(0, new Pair(null, null).hashCode());
        assertEquals("(a, null)", new Pair("a", null).toString());
    }

    @Test
    public void collectionSizeOrDefaultIsTenForOtherIterables() {
        // A real Collection reports its size, while a bare Iterable, here a lambda, gets the
        // default of 10.
        assertEquals(2, CollectionSizes.collectionSizeOrDefault(Arrays.asList(1, 2)));
        assertEquals(10, CollectionSizes.collectionSizeOrDefault(() -> Collections.emptyIterator()));
    }

    @Test
    public void throwHelpersPutThePrefixFirst() {
        // The IOException and NoSuchFieldException helpers take the value first and the prefix
        // second, but the message starts with the prefix. The multi variant concatenates its parts
        // in order: "p", 1, "a", 2, "b" gives "p1a2b".
        assertEquals("bad: x", assertThrows(IOException.class, () -> ThrowsKt.throwIOException("x", "bad: ")).getMessage());
        assertEquals("index: 7", assertThrows(IndexOutOfBoundsException.class, () -> ThrowsKt.throwIndexOutOfBounds("index: ", 7)).getMessage());
        assertEquals("p1a2b", assertThrows(IndexOutOfBoundsException.class,
                () -> ThrowsKt.throwIndexOutOfBoundsMulti("p", 1, "a", 2, "b")).getMessage());
        assertEquals("f: x", assertThrows(NoSuchFieldException.class, () -> ThrowsKt.throwNoSuchFieldException("x", "f: ")).getMessage());
    }
}

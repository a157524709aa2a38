/*
 * Encodes three private-key structures with Bouncy Castle and parses the DER back into an
 * ASN1Sequence to check the order of elements. Each sequence holds the identifier, then the
 * integers 3 and 5, then one octet string per part. Two of the structures also end with a nested
 * sequence of seeds. Each part is a lambda returning fixed bytes, so every octet string can be
 * traced back to the argument that produced it.
 */
package crypto.asn1keys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import crypto.math.BinaryMatrix;
import crypto.math.FieldPolynomial;
import crypto.math.FiniteField;
import crypto.math.Permutation;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.junit.Test;

public class KeyStructureEncodingTest {
    /**
     * Passed to every constructor and compared with element 0 in assertHead.
     */
    private static final ASN1ObjectIdentifier ID = new ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.4.1");

    /**
     * Serialises the key with getEncoded and parses the bytes back; getInstance throws if the
     * result is not a sequence.
     */
    private static ASN1Sequence decode(org.bouncycastle.asn1.ASN1Object key) throws Exception {
        return ASN1Sequence.getInstance(key.getEncoded());
    }

    /**
     * The element at index must be an octet string, otherwise getInstance throws and the test
     * fails.
     */
    private static byte[] octets(ASN1Sequence seq, int index) {
        return ASN1OctetString.getInstance(seq.getObjectAt(index)).getOctets();
    }

    /**
     * The size counts every top-level element, including a trailing seed sequence.
     */
    private static void assertHead(ASN1Sequence seq, int size) {
        assertEquals(size, seq.size());
        assertEquals(ID, seq.getObjectAt(0));
        assertEquals(3, ASN1Integer.getInstance(seq.getObjectAt(1)).intValueExact());
        assertEquals(5, ASN1Integer.getInstance(seq.getObjectAt(2)).intValueExact());
    }

    @Test
    public void compactKeyEncodesIdCountsAndMatrix() throws Exception {
        // The byte-returning lambda stands in for the matrix, so its bytes should come back
        // unchanged in the encoding.
        BinaryMatrix s = () -> new byte[]{1, 2};
        ASN1Sequence seq = decode(new CompactPrivateKeyStructure(ID, 3, 5, s));
        // Four elements: the identifier, the two integers and the matrix.
        assertHead(seq, 4);
        assertArrayEquals(new byte[]{1, 2}, octets(seq, 3));
    }

    @Test
    public void keyEncodesItsPartsThenTheSeedsInOrder() throws Exception {
        FiniteField s = () -> new byte[]{1};
        FieldPolynomial t = () -> new byte[]{2};
        Permutation alpha = () -> new byte[]{3};
        BinaryMatrix beta = () -> new byte[]{4};
        // Two seeds, the second returning {8, 9}, so the check below can confirm that order is
        // kept inside the nested sequence.
        FieldPolynomial[] seeds = {() -> new byte[]{7}, () -> new byte[]{8, 9}};
        ASN1Sequence seq = decode(new PrivateKeyStructure(ID, 3, 5, s, t, alpha, beta, seeds));
        // Eight elements: three head elements, four parts and one nested seed sequence.
        assertHead(seq, 8);
        for (int i = 0; i < 4; i++) {
            // Part i sits at index 3 + i and returns byte i + 1, so s is at 3 with byte 1 and beta
            // is at 6 with byte 4.
            assertArrayEquals(new byte[]{(byte) (i + 1)}, octets(seq, 3 + i));
        }
        // The seeds follow the four parts, at index 7.
        ASN1Sequence nested = ASN1Sequence.getInstance(seq.getObjectAt(7));
        assertEquals(2, nested.size());
        assertArrayEquals(new byte[]{8, 9}, ASN1OctetString.getInstance(nested.getObjectAt(1)).getOctets());
    }

    @Test
    public void extendedKeyEncodesSixPartsAndAnEmptySeedList() throws Exception {
        ASN1Sequence seq = decode(new ExtendedPrivateKeyStructure(ID, 3, 5, () -> new byte[]{1},
                () -> new byte[]{2}, () -> new byte[]{3}, () -> new byte[]{4}, () -> new byte[]{5},
                () -> new byte[]{6}, new FieldPolynomial[0]));
        // Ten elements: three head elements, six parts and the seed sequence.
        assertHead(seq, 10);
        for (int i = 0; i < 6; i++) {
            assertArrayEquals(new byte[]{(byte) (i + 1)}, octets(seq, 3 + i));
        }
        // An empty seed array still produces an empty nested sequence at index 9 rather than
        // leaving the element out.
        assertEquals(0, ASN1Sequence.getInstance(seq.getObjectAt(9)).size());
    }
}

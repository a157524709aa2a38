/*
 * Holds an algorithm id, two counts and one matrix, and writes them out as a DER sequence. The
 * matrix is turned into bytes when the object is built, and toASN1Primitive writes those stored
 * bytes.
 */
package crypto.asn1keys;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

public class CompactPrivateKeyStructure
        extends ASN1Object {
    private ASN1ObjectIdentifier algorithmId;
    private int vinegarCount;
    private int oilCount;
    private byte[] sMatrix;

    public CompactPrivateKeyStructure(ASN1ObjectIdentifier algorithmId, int vinegarCount, int oilCount, crypto.math.BinaryMatrix S) {
        this.algorithmId = algorithmId;
        this.vinegarCount = vinegarCount;
        this.oilCount = oilCount;
        // The matrix is encoded once here; serialization reads only these bytes.
        this.sMatrix = S.getEncoded();
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Element order is the id, INTEGER vinegarCount, INTEGER oilCount, then the matrix bytes
        // as an OCTET STRING.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(algorithmId);
        v.add(new ASN1Integer(vinegarCount));
        v.add(new ASN1Integer(oilCount));
        v.add(new DEROctetString(sMatrix));

        return new DERSequence(v);
    }
}

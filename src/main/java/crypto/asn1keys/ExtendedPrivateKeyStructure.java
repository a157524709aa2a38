/*
 * Holds an algorithm id, two counts, six encoded components and a list of layer seeds, and writes
 * them as one DER sequence. The constructor calls getEncoded on every component and seed and keeps
 * only the bytes. toASN1Primitive wraps each byte array as an OCTET STRING and nests the seeds in
 * an inner sequence, so the outer sequence has ten elements.
 */
package crypto.asn1keys;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

public class ExtendedPrivateKeyStructure
        extends ASN1Object {
    private ASN1ObjectIdentifier algorithmId;
    private int vinegarCount;
    private int oilCount;
    private byte[] sMatrix;
    private byte[] tMatrix;
    private byte[] alphaVector;
    private byte[] betaVector;
    private byte[] gammaVector;
    private byte[] deltaVector;
    private byte[][] layerSeeds;


    /**
     * Each argument, including every element of layerSeeds, must be non-null because getEncoded is
     * called on it directly; the fields keep the parameter names' order, with S into sMatrix
     * through delta into deltaVector.
     */
    public ExtendedPrivateKeyStructure(ASN1ObjectIdentifier algorithmId, int vinegarCount, int oilCount, crypto.math.FiniteField S, crypto.math.FieldPolynomial T, crypto.math.BinaryMatrix alpha, crypto.math.Permutation beta, crypto.math.Permutation gamma, crypto.math.BinaryMatrix delta, crypto.math.FieldPolynomial[] layerSeeds)
 {
        this.algorithmId = algorithmId;
        this.vinegarCount = vinegarCount;
        this.oilCount = oilCount;
        this.sMatrix = S.getEncoded();
        this.tMatrix = T.getEncoded();
        this.alphaVector = alpha.getEncoded();
        this.betaVector = beta.getEncoded();
        this.gammaVector = gamma.getEncoded();
        this.deltaVector = delta.getEncoded();
        // One byte array per seed, in the same order as the input array.
        this.layerSeeds = new byte[layerSeeds.length][];
        for (int i = 0; i < layerSeeds.length; i++) {
            this.layerSeeds[i] = layerSeeds[i].getEncoded();
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The order of the v.add calls fixes the element order of the result. A reader must expect
        // the id, the two counts, the six byte arrays, and then the layer seeds as one nested
        // element.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(algorithmId);
        v.add(new ASN1Integer(vinegarCount));
        v.add(new ASN1Integer(oilCount));
        v.add(new DEROctetString(sMatrix));
        v.add(new DEROctetString(tMatrix));
        v.add(new DEROctetString(alphaVector));
        v.add(new DEROctetString(betaVector));
        v.add(new DEROctetString(gammaVector));
        v.add(new DEROctetString(deltaVector));

        // Seeds keep their array order inside the nested sequence; an empty seed array yields an
        // empty inner sequence, so the outer sequence still has ten elements.
        ASN1EncodableVector layerSeedsASN1 = new ASN1EncodableVector();
        for (int i = 0; i < layerSeeds.length; i++) {
            layerSeedsASN1.add(new DEROctetString(layerSeeds[i]));
        }

        v.add(new DERSequence(layerSeedsASN1));

        return new DERSequence(v);
    }
}

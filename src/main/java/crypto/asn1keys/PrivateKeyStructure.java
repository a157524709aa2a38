package crypto.asn1keys;

import org.bouncycastle.asn1.b1;
import org.bouncycastle.asn1.e;
import org.bouncycastle.asn1.f1;
import org.bouncycastle.asn1.i;
import org.bouncycastle.asn1.k;
import org.bouncycastle.asn1.l;
import org.bouncycastle.asn1.p;

public class PrivateKeyStructure extends k
{
    private l algorithmId;
    private int vinegarCount;
    private int oilCount;
    private byte[] sMatrix;
    private byte[] tMatrix;
    private byte[] alphaVector;
    private byte[] betaVector;
    private byte[][] layerSeeds;

    public PrivateKeyStructure(l algorithmId, int vinegarCount, int oilCount, crypto.math.FiniteField S, crypto.math.FieldPolynomial T, crypto.math.Permutation alpha, crypto.math.BinaryMatrix beta, crypto.math.FieldPolynomial[] layerSeeds)
    {
        this.algorithmId = algorithmId;
        this.vinegarCount = vinegarCount;
        this.oilCount = oilCount;
        // The id and counts are stored before throw null raises a NullPointerException, so this
        // constructor never fills the byte-array fields.
        S.getEncoded();
        // construction always fails at this point
        throw null;
    }

    @Override
    public p a()
    {
        // The order of the v.a calls fixes the element order of the result. A reader must expect
        // the id, the two counts, the four byte arrays, and then the layer seeds as one nested
        // element.
        e v = new e();
        v.a(algorithmId);
        v.a(new i(vinegarCount));
        v.a(new i(oilCount));
        v.a(new b1(sMatrix));
        v.a(new b1(tMatrix));
        v.a(new b1(alphaVector));
        v.a(new b1(betaVector));

        e layerSeedsASN1 = new e();
        // There is one entry per seed, in array order. An empty layerSeeds gives an empty nested
        // element.
        for (int i = 0; i < layerSeeds.length; i++)
        {
            layerSeedsASN1.a(new b1(layerSeeds[i]));
        }

        v.a(new f1(layerSeedsASN1));

        return new f1(v);
    }
}

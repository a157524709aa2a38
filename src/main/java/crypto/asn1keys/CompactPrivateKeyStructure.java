package crypto.asn1keys;

import org.bouncycastle.asn1.b1;
import org.bouncycastle.asn1.e;
import org.bouncycastle.asn1.f1;
import org.bouncycastle.asn1.i;
import org.bouncycastle.asn1.k;
import org.bouncycastle.asn1.l;
import org.bouncycastle.asn1.p;

public class CompactPrivateKeyStructure
        extends k {
    private l algorithmId;
    private int vinegarCount;
    private int oilCount;
    private byte[] sMatrix;

    public CompactPrivateKeyStructure(l algorithmId, int vinegarCount, int oilCount, crypto.math.BinaryMatrix S) {
        this.algorithmId = algorithmId;
        this.vinegarCount = vinegarCount;
        this.oilCount = oilCount;
        // The id and counts are stored before throw null raises a NullPointerException, so sMatrix
        // is never filled here.
        S.getEncoded();
        // construction always fails at this point
        throw null;
    }

    @Override
    public p a() {
        // The result holds exactly four elements in this order: id, vinegarCount, oilCount,
        // sMatrix.
        e v = new e();
        v.a(algorithmId);
        v.a(new i(vinegarCount));
        v.a(new i(oilCount));
        v.a(new b1(sMatrix));

        return new f1(v);
    }
}

/*
 * Assembles DER-encoded PKCS#7 ContentInfo structures that wrap a SignedData around a signature
 * the caller has already computed. Each structure also carries the certificate list, optional CRLs
 * and an optional unauthenticated attribute. The three public methods build the same nesting in
 * the same order, from the digest algorithm set and certificates through one SignerInfo up to the
 * outer ContentInfo. They differ only in whether a signed attribute set or encapsulated content is
 * written, and in where the object identifiers come from. The first certificate in certList names
 * the signer in every method, and no state is kept between calls.
 */
package cn.org.bjca.gaia.assemb.generator;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.constant.AttributeEnum;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.util.ByteArrayUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;

public class Pkcs7Generator {

    /**
     * Appends one attribute to the SignerInfo vector as an implicit [1] field, or nothing when
     * ByteArrayUtil.isEmpty reports attrValues empty. attributeEnum is read only on the non-empty
     * path, so a null attr causes no failure when there is no value to add.
     */
    private void addUnauthenticatedAttributes(
            ASN1EncodableVector unauthenticatedAttributes,
            AttributeEnum attributeEnum, byte[] attrValues) {

        if (!ByteArrayUtil.isEmpty(attrValues)) {
            ASN1EncodableVector vec2 = new ASN1EncodableVector();
            vec2.add(attributeEnum.getIdentifier());
            // attrValues must hold the DER encoding of a SEQUENCE, and bytes that do not parse as
            // one make getInstance throw. The whole parsed sequence becomes the single value
            // inside the attribute's SET.
            ASN1Sequence fromRequest = DERSequence.getInstance(attrValues);
            // ASN1Set
            vec2.add(new DERSet(fromRequest));

            DERSequence seq = new DERSequence(vec2);
            // The extra SEQUENCE level is needed because the implicit [1] tag below replaces
            // seq1's own tag, so the encoded field is [1] holding one Attribute and takes the
            // place of a SET OF Attribute.
            DERSequence seq1 = new DERSequence(seq);

            unauthenticatedAttributes.add(new DERTaggedObject(false, 1, seq1));
        }

    }

    /**
     * Builds a detached SignedData whose SignerInfo carries the caller's attributes as an implicit
     * [0] set between the digest and signature algorithm identifiers. sig is written verbatim, so
     * it must already be the signature over that attribute set. An empty certList fails at
     * certList[0] with ArrayIndexOutOfBoundsException.
     */
    public byte[] getAttributeEncoded(AlgPolicy parsedAlgPolicy,
                                      Certificate[] certList, final CRL crl[], byte[] sig,
                                      ASN1EncodableVector attributes, AttributeEnum attr,
                                      byte[] attrValues) throws PkiException, IOException, CRLException {
        final String policyType = parsedAlgPolicy.getPolicyType();
        Certificate prime = certList[0];

        // The digest OID is derived in two steps, from the signing algorithm name in policyType to
        // a hash name and then to an OID. The same digest OID is written in both the SignedData
        // digest set and the SignerInfo.
        ASN1ObjectIdentifier digestAlgOid = AlgConstant
                .convertAlgNameToOid(AlgConstant
                        .convertSignAlgToHashAlg(policyType));
        ASN1ObjectIdentifier encAlgOid = AlgConstant
                .convertAlgNameToSignOid(policyType);
        ASN1ObjectIdentifier pkcs7Oid = AlgConstant.convertAlgToPkcs7DataOid(policyType);
        ASN1ObjectIdentifier pkcs7SignedDataOid = AlgConstant.convertAlgNameToPkcs7SignDataOid(policyType);

        ASN1EncodableVector digAlgIdentifierVec = new ASN1EncodableVector();
        digAlgIdentifierVec.add(new AlgorithmIdentifier(digestAlgOid,
                DERNull.INSTANCE));
        DERSet digAlgSet = new DERSet(digAlgIdentifierVec);

        ASN1EncodableVector certVec = new ASN1EncodableVector();

        // Certificates are added in array order, but DERSet sorts its members by encoding, so the
        // output order can differ from certList.
        for (int i = 0; i < certList.length; i++) {
            certVec.add(certList[i]);
        }
        DERSet certSet = new DERSet(certVec);

        ASN1EncodableVector encapVec = new ASN1EncodableVector();
        encapVec.add(pkcs7Oid);

        // Only the content type is written, with no [0] content, so the signed data itself never
        // travels inside this structure.
        DERSequence encapSeq = new DERSequence(encapVec);

        ASN1EncodableVector signInfoVec = new ASN1EncodableVector();
        long version = 1;
        signInfoVec.add(new ASN1Integer(version));
        // Version 1 is used both here and for the SignedData below; the serial is taken as a
        // non-negative BigInteger.
        signInfoVec.add(new IssuerAndSerialNumber(prime.getIssuer(), prime
                .getSerialNumber().getPositiveValue()));
        signInfoVec.add(new AlgorithmIdentifier(digestAlgOid, DERNull.INSTANCE));

        // DERSet sorts the attributes by encoding, and the implicit [0] tag then replaces the SET
        // tag. Verifiers re-encode these attributes as a SET to check sig, so the signature must
        // cover that same sorted DER SET encoding.
        DERSet s = new DERSet(attributes);
        signInfoVec.add(new DERTaggedObject(false, 0, s));

        signInfoVec.add(new AlgorithmIdentifier(encAlgOid, DERNull.INSTANCE));
        signInfoVec.add(new DEROctetString(sig));

        // unauthenticated att
        addUnauthenticatedAttributes(signInfoVec, attr, attrValues);

        DERSequence signInfoSeq = new DERSequence(signInfoVec);

        DERSet signerInfosSet = new DERSet(signInfoSeq);

        // Fields are added in the order the SignedData SEQUENCE requires: version, digest
        // algorithms, encapsulated content info, implicit [0] certificates, optional implicit [1]
        // CRLs and then signer infos. Moving any of these adds changes how the encoding is read.
        ASN1EncodableVector signedDataVec = new ASN1EncodableVector();
        signedDataVec.add(new ASN1Integer(version));
        signedDataVec.add(digAlgSet);
        signedDataVec.add(encapSeq);
        signedDataVec.add(new DERTaggedObject(false, 0, certSet));
        // A null crl array omits the [1] field entirely. An empty array still writes an empty
        // [1]. Every element must be an X509CRL, or the cast throws.
        if (crl != null) {
            ASN1EncodableVector versionedCrlVec = new ASN1EncodableVector();
            for (int index = 0; index < crl.length; index++) {
                // Each CRL is re-parsed from its own DER encoding into an ASN.1 object so it can
                // sit in the set, and a CRLException from getEncoded is passed on to the caller.
                versionedCrlVec.add(new ASN1InputStream(
                        new ByteArrayInputStream(((X509CRL) crl[index])
                                .getEncoded())).readObject());
            }
            DERSet s2 = new DERSet(versionedCrlVec);
            signedDataVec.add(new DERTaggedObject(false, 1, s2));
        }

        signedDataVec.add(signerInfosSet);

        DERSequence signedData = new DERSequence(signedDataVec);

        ASN1EncodableVector contentInfoVec = new ASN1EncodableVector();
        contentInfoVec.add(pkcs7SignedDataOid);
        // The SignedData is placed under an explicit [0] tag, so the ContentInfo holds the type
        // OID followed by [0] wrapping the complete SignedData SEQUENCE.
        contentInfoVec.add(new DERTaggedObject(0, signedData));

        ASN1Sequence p7Seq = new DERSequence(contentInfoVec);

        return p7Seq.getEncoded();

    }

    /**
     * Builds the same SignedData shape without any authenticated attribute set. When content is
     * not null, it is embedded so that the result is attached rather than detached. All four OIDs
     * come from AlgConstant through policyType.
     */
    public byte[] getEncoded(AlgPolicy parsedAlgPolicy, Certificate[] certList,
                             final CRL crl[], byte[] sig, byte[] content, AttributeEnum attr,
                             byte[] attrValues) throws PkiException, IOException, CRLException {
        final String policyType = parsedAlgPolicy.getPolicyType();
        Certificate prime = certList[0];

        ASN1ObjectIdentifier digestAlgOid = AlgConstant
                .convertAlgNameToOid(AlgConstant
                        .convertSignAlgToHashAlg(policyType));
        ASN1ObjectIdentifier encAlgOid = AlgConstant
                .convertAlgNameToSignOid(policyType);
        ASN1ObjectIdentifier pkcs7Oid = AlgConstant.convertAlgToPkcs7DataOid(policyType);
        ASN1ObjectIdentifier pkcs7SignedDataOid = AlgConstant.convertAlgNameToPkcs7SignDataOid(policyType);

        ASN1EncodableVector digAlgIdentifierVec = new ASN1EncodableVector();
        digAlgIdentifierVec.add(new AlgorithmIdentifier(digestAlgOid,
                DERNull.INSTANCE));
        DERSet digAlgSet = new DERSet(digAlgIdentifierVec);

        ASN1EncodableVector certVec = new ASN1EncodableVector();

        for (int i = 0; i < certList.length; i++) {
            certVec.add(certList[i]);
        }
        DERSet certSet = new DERSet(certVec);

        ASN1EncodableVector encapVec = new ASN1EncodableVector();
        encapVec.add(pkcs7Oid);

        // A null content leaves only the content type, giving detached output. An empty but
        // non-null array still writes [0] with a zero-length OCTET STRING.
        if (content != null) {
            DEROctetString encapContent = new DEROctetString(content);
            encapVec.add(new DERTaggedObject(0, encapContent));
        }

        DERSequence encapSeq = new DERSequence(encapVec);

        ASN1EncodableVector signInfoVec = new ASN1EncodableVector();
        long version = 1;
        signInfoVec.add(new ASN1Integer(version));
        signInfoVec.add(new IssuerAndSerialNumber(prime.getIssuer(), prime
                .getSerialNumber().getPositiveValue()));
        signInfoVec.add(new AlgorithmIdentifier(digestAlgOid, DERNull.INSTANCE));
        // Unlike getAttributeEncoded, no [0] attribute set is written, so the signature algorithm
        // identifier follows the digest identifier directly.
        signInfoVec.add(new AlgorithmIdentifier(encAlgOid, DERNull.INSTANCE));

        signInfoVec.add(new DEROctetString(sig));

        // unauthenticated att
        addUnauthenticatedAttributes(signInfoVec, attr, attrValues);

        DERSequence signInfoSeq = new DERSequence(signInfoVec);

        DERSet signerInfosSet = new DERSet(signInfoSeq);

        ASN1EncodableVector signedDataVec = new ASN1EncodableVector();
        signedDataVec.add(new ASN1Integer(version));
        signedDataVec.add(digAlgSet);
        signedDataVec.add(encapSeq);
        signedDataVec.add(new DERTaggedObject(false, 0, certSet));
        if (crl != null) {
            ASN1EncodableVector versionedCrlVec = new ASN1EncodableVector();
            for (int index = 0; index < crl.length; index++) {
                versionedCrlVec.add(new ASN1InputStream(
                        new ByteArrayInputStream(((X509CRL) crl[index])
                                .getEncoded())).readObject());
            }
            DERSet s2 = new DERSet(versionedCrlVec);
            signedDataVec.add(new DERTaggedObject(false, 1, s2));
        }

        signedDataVec.add(signerInfosSet);

        DERSequence signedData = new DERSequence(signedDataVec);

        ASN1EncodableVector contentInfoVec = new ASN1EncodableVector();
        contentInfoVec.add(pkcs7SignedDataOid);
        contentInfoVec.add(new DERTaggedObject(0, signedData));

        ASN1Sequence p7Seq = new DERSequence(contentInfoVec);

        return p7Seq.getEncoded();

    }

    /**
     * Variant of getEncoded in which policyType decides only the digest OID. The signature
     * algorithm is fixed to sm2sign_with_sm3, and the content and outer types are the standard
     * PKCS#7 data and signedData OIDs rather than lookups through AlgConstant. The null-content
     * and CRL handling match getEncoded.
     */
    public byte[] getSm2Pkcs7Encoded(AlgPolicy parsedAlgPolicy,
                                     Certificate[] certList,
                                     final CRL crl[],
                                     byte[] sig,
                                     byte[] content,
                                     AttributeEnum attr,
                                     byte[] attrValues) throws PkiException, IOException, CRLException {

        final String policyType = parsedAlgPolicy.getPolicyType();
        Certificate prime = certList[0];

        ASN1ObjectIdentifier digestAlgOid = AlgConstant
                .convertAlgNameToOid(AlgConstant
                        .convertSignAlgToHashAlg(policyType));
        ASN1ObjectIdentifier encAlgOid = GMObjectIdentifiers.sm2sign_with_sm3;
        ASN1ObjectIdentifier pkcs7Oid = PKCSObjectIdentifiers.data;
        ASN1ObjectIdentifier pkcs7SignedDataOid = PKCSObjectIdentifiers.signedData;

        ASN1EncodableVector digAlgIdentifierVec = new ASN1EncodableVector();
        digAlgIdentifierVec.add(new AlgorithmIdentifier(digestAlgOid,
                DERNull.INSTANCE));
        DERSet digAlgSet = new DERSet(digAlgIdentifierVec);

        ASN1EncodableVector certVec = new ASN1EncodableVector();

        for (int i = 0; i < certList.length; i++) {
            certVec.add(certList[i]);
        }
        DERSet certSet = new DERSet(certVec);

        ASN1EncodableVector encapVec = new ASN1EncodableVector();
        encapVec.add(pkcs7Oid);

        if (content != null) {
            DEROctetString encapContent = new DEROctetString(content);
            encapVec.add(new DERTaggedObject(0, encapContent));
        }

        DERSequence encapSeq = new DERSequence(encapVec);

        ASN1EncodableVector signInfoVec = new ASN1EncodableVector();
        long version = 1;
        signInfoVec.add(new ASN1Integer(version));
        signInfoVec.add(new IssuerAndSerialNumber(prime.getIssuer(), prime
                .getSerialNumber().getPositiveValue()));
        signInfoVec.add(new AlgorithmIdentifier(digestAlgOid, DERNull.INSTANCE));
        signInfoVec.add(new AlgorithmIdentifier(encAlgOid, DERNull.INSTANCE));

        signInfoVec.add(new DEROctetString(sig));

        // unauthenticated att
        addUnauthenticatedAttributes(signInfoVec, attr, attrValues);

        DERSequence signInfoSeq = new DERSequence(signInfoVec);

        DERSet signerInfosSet = new DERSet(signInfoSeq);

        ASN1EncodableVector signedDataVec = new ASN1EncodableVector();
        signedDataVec.add(new ASN1Integer(version));
        signedDataVec.add(digAlgSet);
        signedDataVec.add(encapSeq);
        signedDataVec.add(new DERTaggedObject(false, 0, certSet));
        if (crl != null) {
            ASN1EncodableVector versionedCrlVec = new ASN1EncodableVector();
            for (int index = 0; index < crl.length; index++) {
                versionedCrlVec.add(new ASN1InputStream(
                        new ByteArrayInputStream(((X509CRL) crl[index])
                                .getEncoded())).readObject());
            }
            DERSet s2 = new DERSet(versionedCrlVec);
            signedDataVec.add(new DERTaggedObject(false, 1, s2));
        }

        signedDataVec.add(signerInfosSet);

        DERSequence signedData = new DERSequence(signedDataVec);

        ASN1EncodableVector contentInfoVec = new ASN1EncodableVector();
        contentInfoVec.add(pkcs7SignedDataOid);
        contentInfoVec.add(new DERTaggedObject(0, signedData));

        ASN1Sequence p7Seq = new DERSequence(contentInfoVec);

        return p7Seq.getEncoded();

    }

}

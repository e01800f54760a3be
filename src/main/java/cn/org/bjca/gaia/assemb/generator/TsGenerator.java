/*
 * Builds a DER-encoded time-stamp token: a PKCS#7 SignedData whose encapsulated content is a
 * TSTInfo. The work happens in three steps that share the instance's fields. The constructor picks
 * SM2 or RSA identifiers from the request's message imprint algorithm, records the certificates,
 * signing time and certReq flag, and encodes the TSTInfo once into timeStampInfo. assembAttr
 * builds and stores the attribute SET to be signed and returns its encoding. getEncoded then wraps
 * the supplied signature, that SET and the TSTInfo into the outer ContentInfo. getEncoded reads
 * the SET stored by assembAttr, so calling it first throws a NullPointerException.
 */
package cn.org.bjca.gaia.assemb.generator;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import cn.org.bjca.gaia.assemb.constant.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.X509Name;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import org.bouncycastle.tsp.TimeStampRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public class TsGenerator {

    /**
     * SignedData version: 1 in the SM2 branch of the constructor, 3 otherwise.
     */
    private int version;
    private ASN1ObjectIdentifier originalDataDigestAlg;
    /**
     * Taken from the request's certReq flag; when false, getEncoded leaves out the certificate
     * field.
     */
    private boolean isAttachServerCert = true;
    private ASN1ObjectIdentifier digestEncryptionAlgorithm;
    /**
     * Serves as both the TSTInfo genTime and the signingTime attribute, so both describe the same
     * instant.
     */
    private Date signDate = null;
    private Certificate signCert;
    private ASN1ObjectIdentifier p7SignAlgOid;
    private byte[] timeStampInfo = null;

    /**
     * Null until assembAttr runs; getEncoded dereferences it.
     */
    private DERSet tobeSignedOriginalSet = null;
    private int signerVersion = 1;
    private Collection certs;
    private Collection crls;
    public TsGenerator(TimeStampRequest request, Certificate[] certList) throws IOException {
        this(request, certList, new Date());
    }

    public TsGenerator(TimeStampRequest request, Certificate[] certList,
                       Date signDate) throws IOException {

        certs = new ArrayList();
        crls = new ArrayList();
        version = 1;

        // The imprint algorithm drives the remaining choices. A match with GMObjectIdentifiers.sm3
        // or with the literal OID string selects the SM2 signature OID and the SM2 SignedData
        // content type with version 1. Any other value selects rsaEncryption and standard
        // signedData with version 3. The same OID is reused as the SignerInfo digest algorithm.
        originalDataDigestAlg = request.getMessageImprintAlgOID();
        if (originalDataDigestAlg.getId().equals(GMObjectIdentifiers.sm3.getId())
                || "1.2.156.10197.1.401.1".equals(originalDataDigestAlg.getId())) {
            digestEncryptionAlgorithm = GMObjectIdentifiers.sm2sign;
            p7SignAlgOid = GMObjectIdentifiers.OID_CN_SM2_P7_SignedData;

        } else {
            digestEncryptionAlgorithm = PKCSObjectIdentifiers.rsaEncryption;
            p7SignAlgOid = PKCSObjectIdentifiers.signedData;
            version = 3;
        }

        //////////////// 获取签名证书///////////////////

        int i = 0;

        // certList[0] becomes the SignerInfo's issuer and serial. All entries, the signer
        // included, go into certs for the optional certificate field.
        signCert = certList[0];

        for (i = 0; i < certList.length; i++) {
            certs.add(certList[i]);
        }

        isAttachServerCert = request.getCertReq();

        BigInteger certSN = new java.math.BigInteger("100000001");
        // The pattern and the UTC zone render signDate as a GeneralizedTime string without
        // fractional seconds. For example, a local 16:05:09 in a UTC+8 zone ends in 080509Z.
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss'Z'");
        timeFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

        this.signDate = signDate;

        String tStampGenTime = timeFormat.format(signDate);
        ASN1EncodableVector infoVector = new ASN1EncodableVector();

        ASN1Integer asn1Version = new ASN1Integer(1);
        ASN1ObjectIdentifier policyID = AlgConstant.TSA_POLICY_ID;
        // messageImprint is SEQUENCE { SEQUENCE { hash OID }, OCTET STRING digest }. Here the
        // algorithm identifier has no parameters field, unlike the NULL parameters written in
        // getEncoded.
        ASN1EncodableVector hashAlgo = new ASN1EncodableVector();
        hashAlgo.add(request.getMessageImprintAlgOID());
        DERSequence hashedVector = new DERSequence(hashAlgo);
        ASN1EncodableVector messageImprint = new ASN1EncodableVector();
        messageImprint.add(hashedVector);
        messageImprint.add(new DEROctetString(request.getMessageImprintDigest()));
        DERSequence messageImprintVector = new DERSequence(messageImprint);

        ASN1Integer serialNumber = new ASN1Integer(certSN);
        DERGeneralizedTime genTime = new DERGeneralizedTime(tStampGenTime);

        // TSTInfo fields follow the fixed order version, policy, messageImprint, serialNumber,
        // genTime, with the nonce appended only when the request carries one. No accuracy,
        // ordering or tsa fields are written.
        infoVector.add(asn1Version);
        infoVector.add(policyID);
        infoVector.add(messageImprintVector);
        infoVector.add(serialNumber);
        infoVector.add(genTime);

        if (request.getNonce() != null) {

            infoVector.add(new ASN1Integer(request.getNonce()));

        }

        DERSequence timeStampInfoSeq = new DERSequence(infoVector);
        // Encoded once here. getEncoded embeds these exact bytes, and getTimeStampInfo exposes
        // them before that.
        timeStampInfo = timeStampInfoSeq.getEncoded();

    }

    /**
     * Builds a SET of four attributes: contentType set to id-ct-TSTInfo, signingTime from
     * signDate, messageDigest holding tobeSignedHash as given, and signingCertificate holding
     * certHash. It stores the SET for getEncoded and returns its DER encoding as the bytes to
     * sign. Neither hash is computed or length-checked here, and DERSet sorts the attributes by
     * encoding.
     */
    public byte[] assembAttr(byte[] tobeSignedHash, byte[] certHash) throws IOException {
        ASN1EncodableVector unautheticatedVector = new ASN1EncodableVector();

        // First Child
        ASN1EncodableVector firstChild = new ASN1EncodableVector();

        ASN1ObjectIdentifier content_type = PKCSObjectIdentifiers.pkcs_9_at_contentType;
        ASN1ObjectIdentifier signingCertificateIdentifier = (ASN1ObjectIdentifier) PKCSObjectIdentifiers.id_ct_TSTInfo;

        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(signingCertificateIdentifier);

        DERSet contentTypeValue = new DERSet(v);

        firstChild.add(content_type);
        firstChild.add(contentTypeValue);

        DERSequence first = new DERSequence(firstChild);

        // Second Child
        ASN1EncodableVector secondChild = new ASN1EncodableVector();
        ASN1ObjectIdentifier signingTime = PKCSObjectIdentifiers.pkcs_9_at_signingTime;
        ASN1EncodableVector value2 = new ASN1EncodableVector();
        value2.add(new DERUTCTime(signDate));

        DERSet signingTimeValue = new DERSet(value2);

        secondChild.add(signingTime);
        secondChild.add(signingTimeValue);

        DERSequence second = new DERSequence(secondChild);

        // Third Child
        ASN1EncodableVector thirdChild = new ASN1EncodableVector();
        ASN1ObjectIdentifier messageDigest = PKCSObjectIdentifiers.pkcs_9_at_messageDigest;

        ASN1EncodableVector value = new ASN1EncodableVector();
        value.add(new DEROctetString(tobeSignedHash));

        DERSet messageDigestValue = new DERSet(value);

        thirdChild.add(messageDigest);
        thirdChild.add(messageDigestValue);

        DERSequence third = new DERSequence(thirdChild);

        // Fourth Child: signing certificate, wrapping the certificate hash
        ASN1EncodableVector fourthChild = new ASN1EncodableVector();
        ASN1ObjectIdentifier signingCertificate = PKCSObjectIdentifiers.id_aa_signingCertificate;

        ASN1EncodableVector value5 = new ASN1EncodableVector();

        ASN1EncodableVector cert = new ASN1EncodableVector();
        cert.add(new DEROctetString(certHash));
        DERSequence secondDerSeq = new DERSequence(cert);

        value5.add(secondDerSeq);

        // firstChild is reused as a fresh vector. first was already built from the old vector, so
        // the contentType attribute is unaffected.
        firstChild = new ASN1EncodableVector();

        firstChild.add(new DERSequence(value5));

        // The nesting yields SET { SEQUENCE { SEQUENCE { SEQUENCE { OCTET STRING certHash } } } }:
        // a certificate list with one entry that carries only the hash, without issuer or serial.
        DERSequence fourthDerSeq = new DERSequence(firstChild);

        ASN1EncodableVector value5_1 = new ASN1EncodableVector();
        value5_1.add(fourthDerSeq);

        DERSet certificate = new DERSet(value5_1);

        fourthChild.add(signingCertificate);
        fourthChild.add(certificate);

        DERSequence fourth = new DERSequence(fourthChild);

        unautheticatedVector.add(first);
        unautheticatedVector.add(second);
        unautheticatedVector.add(third);
        unautheticatedVector.add(fourth);

        DERSet unauthenticatedAttributes = new DERSet(unautheticatedVector);
        tobeSignedOriginalSet = unauthenticatedAttributes;

        byte[] unauthenticatedAttrEncoded = tobeSignedOriginalSet.getEncoded();

        return unauthenticatedAttrEncoded;
    }

    /**
     * Takes tobeSignedFinal as the signature value and builds the SignerInfo, SignedData and
     * ContentInfo around it. Must run after assembAttr, because it reads tobeSignedOriginalSet.
     */
    public byte[] getEncoded(byte[] tobeSignedFinal)
            throws IOException {

        ASN1EncodableVector signerInfo = new ASN1EncodableVector();

        signerInfo.add(new ASN1Integer(signerVersion));

        // The issuer is re-parsed into an X509Name. The serial is used as the certificate's
        // ASN1Integer, unlike Pkcs7Generator, which takes its positive value.
        byte[] certIssuerByteArray = signCert.getIssuer().getEncoded();

        ASN1InputStream derInputStream = new ASN1InputStream(
                certIssuerByteArray);
        ASN1Sequence certIssuerSeq = (ASN1Sequence) derInputStream
                .readObject();
        derInputStream.close();

        X509Name certIssuer = new X509Name(certIssuerSeq);
        signerInfo.add(new IssuerAndSerialNumber(certIssuer, signCert
                .getSerialNumber()));

        AlgorithmIdentifier signAlgId = new AlgorithmIdentifier(
                originalDataDigestAlg, DERNull.INSTANCE);

        signerInfo.add(signAlgId);

        // Changing only the first byte works because the SET's length and contents stay valid
        // under the new tag. The patched bytes are then re-parsed so they can be added as an
        // object.
        byte[] authAtrArray = tobeSignedOriginalSet.getEncoded();

        // retag the SET as [0] IMPLICIT for the authenticated attributes
        authAtrArray[0] = (byte) 0xa0;

        ByteArrayInputStream atrInputStream = new ByteArrayInputStream(
                authAtrArray);

        signerInfo.add(new ASN1InputStream(atrInputStream).readObject());

        signerInfo.add(new AlgorithmIdentifier(digestEncryptionAlgorithm,
                DERNull.INSTANCE));

        signerInfo.add(new DEROctetString(tobeSignedFinal));

        DERSequence signerInfoFinal = new DERSequence(signerInfo);

        ASN1EncodableVector signedData = new ASN1EncodableVector();

        // The SignedData version is the one chosen in the constructor, while the SignerInfo above
        // always uses signerVersion 1.
        signedData.add(new ASN1Integer(version));

        ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
        digestAlgs.add(new AlgorithmIdentifier(originalDataDigestAlg,
                DERNull.INSTANCE));
        signedData.add(new DERSet(digestAlgs));

        ASN1EncodableVector tstInfoSeqVector = new ASN1EncodableVector();
        tstInfoSeqVector.add(PKCSObjectIdentifiers.id_ct_TSTInfo);
        DEROctetString contentSeq = new DEROctetString(timeStampInfo);
        // The TSTInfo goes under an explicit [0] as an OCTET STRING, so the token carries its own
        // content.
        tstInfoSeqVector.add(new DERTaggedObject(0, contentSeq));

        signedData.add(new DERSequence(tstInfoSeqVector));

        // Certificates are written under implicit [0] only when the request asked for them; this
        // method never writes a CRL field.
        if (isAttachServerCert) {

            ASN1EncodableVector cs = new ASN1EncodableVector();
            for (Iterator it = certs.iterator(); it.hasNext(); ) {
                cs.add((Certificate) it.next());
            }
            DERSet sc = new DERSet(cs);
            DERTaggedObject derCertSet = new DERTaggedObject(false, 0, sc);
            signedData.add(derCertSet);
        }

        ASN1EncodableVector SProfileSignerInfo = new ASN1EncodableVector();
        SProfileSignerInfo.add(signerInfoFinal);
        DERSet derSignerInfoSet = new DERSet(SProfileSignerInfo);

        signedData.add(derSignerInfoSet);

        DERSequence signedDataSeq = new DERSequence(signedData);

        ASN1EncodableVector contentInfoVector = new ASN1EncodableVector();

        // The outer content type is p7SignAlgOid from the constructor, so SM2 tokens carry the SM2
        // SignedData OID instead of the standard one.
        contentInfoVector.add(p7SignAlgOid);
        contentInfoVector.add(new DERTaggedObject(0, signedDataSeq));

        DERSequence derSequence = new DERSequence(contentInfoVector);

        return derSequence.getEncoded();
    }

    /**
     * Returns the field itself, not a copy.
     */
    public byte[] getTimeStampInfo() {
        return timeStampInfo;
    }

}

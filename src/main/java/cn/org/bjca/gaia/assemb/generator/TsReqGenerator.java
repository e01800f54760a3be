/*
 * Builds a small DER request SEQUENCE holding a version, a digest SEQUENCE (algorithm OID and
 * hash) and a certificate-request flag. It also turns such bytes back into a Bouncy Castle
 * TimeStampRequest. generate produces the bytes, and convertReqToStandardReq reads positions 1 and
 * 2 of that same layout, so the two methods must keep the element order in step.
 */
package cn.org.bjca.gaia.assemb.generator;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import cn.org.bjca.gaia.assemb.util.ASN1Util;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;

import java.math.BigInteger;

/**
 * 构造时间戳请求
 */
public class TsReqGenerator 
{
	/**
	 * Written as the first INTEGER by generate; convertReqToStandardReq never reads it back.
	 */
	private int version = 1;
	
	public TsReqGenerator()
	{
		
	}
	
	/**
	 * 生成符合TimeStampRequest的标准时间戳请求
	 * @param derTsReq 生成的时间戳请求
	 * @return 生成的时间戳请求对象
	 */
	public TimeStampRequest convertReqToStandardReq(byte[] derTsReq)
	{
		ASN1Object derTsReqObj = ASN1Util.checkAndGetASN1Object(derTsReq);
		// Wrapping the parsed object in a one-element DERSequence and taking element 0 yields that
		// object again; the cast throws ClassCastException unless the input is a SEQUENCE.
		ASN1Sequence derTsReqTemp = (ASN1Sequence) new DERSequence(derTsReqObj).getObjectAt(0);
				
		//获取摘要
		ASN1Sequence derDigest = (ASN1Sequence) derTsReqTemp.getObjectAt(1);
		ASN1ObjectIdentifier derAlgOid = (ASN1ObjectIdentifier) derDigest.getObjectAt(0);
		DEROctetString derHash = (DEROctetString) derDigest.getObjectAt(1);
		byte[] hash = derHash.getOctets();
		
		//获取是否需要CERT
		ASN1Boolean derIsCert = (ASN1Boolean) derTsReqTemp.getObjectAt(2);
		
		TimeStampRequestGenerator standreqGenerator = new TimeStampRequestGenerator();
		standreqGenerator.setCertReq(derIsCert.isTrue());
		// The nonce is the current time in milliseconds, so two conversions of the same bytes get
		// different nonces unless they run in the same millisecond.
		TimeStampRequest tsReq = standreqGenerator.generate(derAlgOid, hash, BigInteger.valueOf(System.currentTimeMillis()));
		return tsReq;
	}
	
	/**
	 * 构造成时间戳请求
	 * @param oid 摘要算法OID
	 * @param hash 摘要值
	 * @param isCert 是否需要证书
	 * @return DER编码的时间戳请求
	 */
	public byte[] generate(ASN1ObjectIdentifier oid, byte[] hash, boolean isCert) throws java.io.IOException
	{
		ASN1EncodableVector derDigest = new ASN1EncodableVector();
		derDigest.add(oid);
		derDigest.add(new DEROctetString(hash));
		
		ASN1Sequence pHashAlgorithm = new DERSequence(derDigest);
		ASN1Boolean derIsCert = ASN1Boolean.getInstance(isCert);

		// Example: a SHA-256 OID, a 32-byte hash and true encode as SEQUENCE { 1, SEQUENCE { OID,
		// 32 octets }, TRUE }.
		ASN1EncodableVector tsReq = new ASN1EncodableVector();
		tsReq.add(new ASN1Integer(this.version));
		tsReq.add(pHashAlgorithm);
		tsReq.add(derIsCert);
		
		ASN1Sequence derTsReq = new DERSequence(tsReq);
		return derTsReq.getEncoded();
	}
}

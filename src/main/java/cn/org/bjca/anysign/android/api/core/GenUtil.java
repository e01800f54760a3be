/*
 * Builds the encrypted JSON upload packets for a signing session, and fills the handwriting-track
 * part of a signature's plain data. Every packet method follows the same path: make a fresh
 * 24-byte random key, encrypt it with the server certificate from the config, and gather
 * signatures, comments, data and cachets from the memcache into a form bean. It then turns the
 * form into JSON, encrypts it with the key, Base64-encodes it without line breaks, and adds a
 * CRC32 over that text before turning the root bean into JSON. The batch methods repeat this once
 * per sign rule and return one packet per rule, while the single methods return one string. Any
 * exception is printed and yields null.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import cn.org.bjca.anysign.android.R3.api.TemplateList;
import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.core.bean.Digest;
import cn.org.bjca.anysign.android.api.core.core.bean.IdentityVerification;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealAnySignRoot;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealDigest;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealFormInfo;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.AnySignRoot;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.CertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Device;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.ExtInfo;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.FormInfo;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.P10Data;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.BJCAIdentityType;
import cn.org.bjca.anysign.android.api.core.domain.Constants;
import cn.org.bjca.anysign.android.api.core.utils.ActivityUtils;
import cn.org.bjca.anysign.android.api.core.utils.ByteEncodeUtil;
import cn.org.bjca.anysign.android.api.core.utils.StringCodec;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取数据包
 */
public class GenUtil {

	/**
	 * Returns true only if some entry has Cid 10, 11, 12 or 13 and non-null Data; a null or empty
	 * list gives false. getMSPSUploadDataGram uses this to refuse to build a packet.
	 */
	private static boolean hasSignatureData(ArrayList<DataObj> dataList) {
		if (dataList == null || dataList.size() == 0) {
			return false;
		}

		for (int i = 0; i < dataList.size(); i++) {
			DataObj data = dataList.get(i);
			if ((data.Cid == 10 || data.Cid == 11 || data.Cid == 12 || data.Cid == 13) && data.Data != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 过滤掉Image为空的签名印章
	 */

	private static ArrayList<Signature> filterSignaturesWithImage(ArrayList<Signature> signatureList) {
		// Builds a new list, so the memcache's list is not changed, and keeps the original order.
		// For example, [A(image), B(no image), C(image)] gives [A, C].
		ArrayList<Signature> resultList = new ArrayList<Signature>();
		for (Signature signature : signatureList) {
			if (signature.Image != null) {
				resultList.add(signature);
			}
		}

		return resultList;

	}

	/**
	 * 返回混合签名数据包
	 */
	public static final List<String> getBatchUploadDataGram(AnysignMemcacheR3 mem, ConfigManager config,
			AnySignMemcache outMem) {

		// Pairs the i-th sign rule with the i-th template and builds one packet for each pair. If
		// the template list runs short or a template has no content, it returns null rather than a
		// partial list.
		try {
			String dataGram = "";
			// One key serves every packet of this call; each packet carries its own
			// certificate-encrypted copy of it.
			byte[] encKey = ByteEncodeUtil.HashUtils.randomBytes(24);
			String cert = config.getServerCert();
			AnySignRoot root = null;
			FormInfo form = null;
			int length = mem.getmSignRules().size();
			List<SignRule> rules = mem.getmSignRules();
			// 保存生成的dataGram
			List<String> dataGramList = new ArrayList<String>();
			for (int index = 0; index < length; index++) {

				root = new AnySignRoot();
				form = new FormInfo();

				root.Version = "4.7";
				root.EncKey = ByteEncodeUtil.HashUtils.encryptKey(cert, encKey);
				root.EncCertSN = ByteEncodeUtil.HashUtils.getCertSN(cert);

				form.WONo = mem.getTemplateLists().getTemplateAt(index).getContentName();
				form.WOHash = ByteEncodeUtil.HashUtils.hash(mem.getTemplateLists().getTemplateAt(index).getContentName()
						.getBytes());
				form.Channel = outMem.getTransId();
				// The signatures list is shared scratch space and is rebuilt on every pass;
				// without clearing it, entries would pile up across packets.
				outMem.getSignatures().clear();
				List<SignatureObj> signatureObjs = outMem.getSignatureObjs();

				List<CommentObj> commentObjs = outMem.getCommentObjs();
				// The signature owned by this memcache has Cid equal to mem.getCid() + 200, so Cid
				// 3 looks for 203. Only the first match takes the rule for this index, and the
				// other signatures keep whatever rule they already had.
				int ownId = mem.getCid() + 200;
				for (int i = 0; i < signatureObjs.size(); i++) {
					if (signatureObjs.get(i).Cid == ownId) {

						signatureObjs.get(i).SignRule = rules.get(index);
						break;
					}
				}

				// 添加所有的签名到数据包中...
				for (int i = 0; i < signatureObjs.size(); i++) {
					outMem.getSignatures().add(signatureObjs.get(i));
				}

				// 添加所有的批注到数据包
				for (int i = 0; i < commentObjs.size(); i++) {
					outMem.getSignatures().add(commentObjs.get(i));
				}

				// USignArray holds signatures first and then comments, with image-less entries
				// dropped.
				form.USignArray = filterSignaturesWithImage(outMem.getSignatures());
				ArrayList<DataObj> datas = outMem.getDatas();

				// Copies the data list so that the template entry added below does not grow the
				// memcache's own list on each pass.
				ArrayList<DataObj> dataArray = new ArrayList<DataObj>();
				for (int i = 0; i < datas.size(); i++)
					dataArray.add(datas.get(i));

				TemplateList list = mem.getTemplateLists();
				if (index >= list.getSize())
					return null;
				OriginalContent template = list.getTemplateAt(index);
				if (null == template || template.getOriginalContent() == null || template.getOriginalContent().equals(""))
					return null;

				// The template becomes an extra data entry carrying its Cid, Data, OwnerCid and
				// PDFCrdRule.
				DataObj newObj = new DataObj();
				newObj.Cid = template.Cid;
				newObj.Data = template.Data;
				newObj.OwnerCid = template.OwnerCid;
				newObj.PDFCrdRule = template.PDFCrdRule;

				dataArray.add(newObj);
				form.DataArray = dataArray;

				form.CachetArray = outMem.getCachets();

				form.ExtInfo = new ExtInfo();
				// IsUnit is set only when at least one cachet exists; otherwise it keeps its
				// default.
				if (outMem.getCachets() != null && outMem.getCachets().size() > 0) {
					form.IsUnit = true;
				}

				// 计算数据包
				root.EncData = Base64.encodeToString(
						ByteEncodeUtil.HashUtils.encrypt(form.getJsonStr().getBytes("UTF-8"), encKey), Base64.NO_WRAP);
				// The CRC32 is taken over the bytes of the Base64 ciphertext, so it must be
				// computed after EncData is set.
				root.Digest = new Digest();
				root.Digest.Alg = "CRC32";
				root.Digest.Value = ByteEncodeUtil.HashUtils.crc32(root.EncData.getBytes());
				dataGram = root.getJsonStr();
				dataGramList.add(dataGram);
			}

			return dataGramList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 核心版混合签名数据
	 */
	public static final List<String> getCoreMSPSUploadDataGram(ConfigManager config, AnySignMemcache outMem) {

		// The first signature object must be a BatchSignatureObj. Its rule count sets the number
		// of packets, and its image width and height are used to offset each rule. If it is
		// missing or of another type, the exception yields null.
		try {
			String dataGram = "";
			byte[] encKey = ByteEncodeUtil.HashUtils.randomBytes(24);
			String cert = config.getServerCert();

			AnySignRoot root = null;
			FormInfo form = null;
			List<String> dataGramList = new ArrayList<String>();

			BatchSignatureObj batchObj = (BatchSignatureObj) outMem.getSignatureObjs().get(0);
			int batchWidth = batchObj.ImageSize.Width;
			int batchHeight = batchObj.ImageSize.Height;
			int templateCount = batchObj.getSignRules().size();

			for (int index = 0; index < templateCount; index++) {

				root = new AnySignRoot();
				form = new FormInfo();

				root.Version = "4.7";
				root.EncKey = ByteEncodeUtil.HashUtils.encryptKey(cert, encKey);
				root.EncCertSN = ByteEncodeUtil.HashUtils.getCertSN(cert);

				form.WONo = outMem.getServerConfig();
				form.WOHash = ByteEncodeUtil.HashUtils.hash(outMem.getServerConfig().getBytes());
				form.Channel = outMem.getTransId();

				outMem.getSignatures().clear();
				List<SignatureObj> signatureObjs = outMem.getSignatureObjs();
				for (int i = 0; i < signatureObjs.size(); i++) {
					SignatureObj signatureObj = signatureObjs.get(i);
					// Every signature object takes the same index-th rule, which is then offset by
					// the batch image size from the config.
					signatureObj.SignRule = batchObj.getSignRules().get(index);
					signatureObj.SignRule.applyOffset(config, batchWidth, batchHeight);

					outMem.getSignatures().add(signatureObj);
				}

				List<CommentObj> commentObjs = outMem.getCommentObjs();

				for (int i = 0; i < commentObjs.size(); i++) {
					outMem.getSignatures().add(commentObjs.get(i));
				}

				form.USignArray = filterSignaturesWithImage(outMem.getSignatures());
				// Unlike the batch method, this uses the memcache data list directly and adds no
				// template entry.
				form.DataArray = outMem.getDatas();
				form.CachetArray = outMem.getCachets();
				form.ExtInfo = new ExtInfo();
				if (outMem.getCachets() != null && outMem.getCachets().size() > 0) {
					form.IsUnit = true;
				}
				root.EncData = Base64.encodeToString(
						ByteEncodeUtil.HashUtils.encrypt(form.getJsonStr().getBytes("UTF-8"), encKey), Base64.NO_WRAP);

				root.Digest = new Digest();
				root.Digest.Alg = "CRC32";
				root.Digest.Value = ByteEncodeUtil.HashUtils.crc32(root.EncData.getBytes());

				dataGram = root.getJsonStr();
				dataGramList.add(dataGram);
			}

			return dataGramList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取电子印章数据包
	 */
	public static final String getMSDSUploadDataGram(ConfigManager config, AnySignSealMemcache outMem) {
		// Builds one seal packet. It returns null when the original or its Data is missing, or on
		// any exception. It changes the memcache in place: seal objects with null or empty Content
		// are removed from the live list, and so are empty remarks.
		String dataGram = null;
		SealAnySignRoot root = new SealAnySignRoot();
		SealFormInfo form = new SealFormInfo();
		try {
			byte[] encKey = ByteEncodeUtil.HashUtils.randomBytes(24);
			String cert = config.getServerCert();

			root.PROModel = "MSDS";
			root.Version = Constants.SealSign_Version;
			root.EncKey = ByteEncodeUtil.HashUtils.encryptKey(cert, encKey);
			root.EncCertSN = ByteEncodeUtil.HashUtils.getCertSN(cert);

			form.Channel = outMem.getTransId();

			// A non-empty seal-specific algorithm overwrites the static Default_Cert_EncAlg, so
			// the change persists for every later reader of that field.
			if (!AnySignBuild.SealSign_Default_Cert_EncAlg.equals("")){
				AnySignBuild.Default_Cert_EncAlg = AnySignBuild.SealSign_Default_Cert_EncAlg;
			}
			form.EncAlg = AnySignBuild.Default_Cert_EncAlg;
			form.RawHash = outMem.getOriginal().hashBase64;

			form.Original = outMem.getOriginal();
			// Without an original and its data, no packet is built.
			if (form.Original == null || form.Original.Data == null)
				return null;

			ArrayList<SealSignObj> filterSignObjs = outMem.getSealSignObjs();

			// The loop walks a clone so that removing from the live list does not break the
			// iteration.
			for (SealSignObj obj : (ArrayList<SealSignObj>) filterSignObjs.clone()) {
				if (obj.Content == null || obj.Content.equals("")) {
					filterSignObjs.remove(obj);
					continue;
				}
				// Missing CertOID and IdentityVerification beans are created so the identity
				// fields below can be written.
				if (null == obj.Points.CertOID) {
					obj.Points.CertOID = new SealCertOID();
				}
				if (obj.Points.CertOID.IdentityVerification == null) {
					obj.Points.CertOID.IdentityVerification = new IdentityVerification();
				}
				// A signIndex of 200 or more is shifted down by 200 to match identity record
				// indexes: 203 becomes 3, while 3 stays 3.
				int index = obj.signIndex;
				if (obj.signIndex >= 200)
					index = obj.signIndex - 200;

				if (outMem.getIdenfityObjs() != null) {
					// Every matching record is applied, so the last match wins. A record of
					// another identity type leaves Type untouched but still sets Content.
					for (IdentityRecord item : outMem.getIdenfityObjs()) {
						if (item.index == index) {
							if (item.identityType == BJCAIdentityType.BJCAID2F) {
								obj.Points.CertOID.IdentityVerification.Type = "bjca";
							} else if (item.identityType == BJCAIdentityType.CustomizeIdentity) {
								obj.Points.CertOID.IdentityVerification.Type = "custom";
							}
							obj.Points.CertOID.IdentityVerification.Content = item.resultMessage;
						}
					}
				}

				ArrayList<SealCommentObj> filterCommentObjs = obj.RemarkArray;
				// Empty remarks are removed with the same clone-then-remove pattern.
				for (SealCommentObj comment : (ArrayList<SealCommentObj>) filterCommentObjs.clone()) {
					if (comment.Content == null || comment.Content.equals(""))
						filterCommentObjs.remove(comment);
				}
			}

			form.USignArray = outMem.getSealSignObjs();
			root.EncData = Base64.encodeToString(
					ByteEncodeUtil.HashUtils.encrypt(form.getJsonStr().getBytes("UTF-8"), encKey), Base64.NO_WRAP);

			root.Digest = new SealDigest();
			root.Digest.Alg = "CRC32";
			root.Digest.Value = ByteEncodeUtil.HashUtils.crc32(root.EncData.getBytes());
			dataGram = root.getJsonStr();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataGram;
	}

	/**
	 * 获取移动营业厅数据包
	 */
	public static final String getMSPSUploadDataGram(ConfigManager config, AnySignMemcache outMem) {
		// Builds one signature packet. It returns null when no data entry passes hasSignatureData,
		// or on any exception.
		String dataGram = null;
		AnySignRoot root = new AnySignRoot();
		FormInfo form = new FormInfo();
		try {
			byte[] encKey = ByteEncodeUtil.HashUtils.randomBytes(24);
			String cert = config.getServerCert();

			root.Version = "4.7";
			root.EncKey = ByteEncodeUtil.HashUtils.encryptKey(cert, encKey);
			root.EncCertSN = ByteEncodeUtil.HashUtils.getCertSN(cert);

			form.WONo = outMem.getServerConfig();
			form.WOHash = ByteEncodeUtil.HashUtils.hash(outMem.getServerConfig().getBytes());
			form.Channel = outMem.getTransId();
			outMem.getSignatures().clear();
			List<SignatureObj> signatureObjs = outMem.getSignatureObjs();

			for (int i = 0; i < signatureObjs.size(); i++) {
				outMem.getSignatures().add(signatureObjs.get(i));
			}

			List<CommentObj> commentObjs = outMem.getCommentObjs();

			for (int i = 0; i < commentObjs.size(); i++) {
				outMem.getSignatures().add(commentObjs.get(i));
			}

			form.USignArray = filterSignaturesWithImage(outMem.getSignatures());
			// This check runs after USignArray is set, so the signatures list has already been
			// rebuilt even when the method returns null.
			if (!hasSignatureData(outMem.getDatas())) {
				return null;
			}

			form.DataArray = outMem.getDatas();
			form.CachetArray = outMem.getCachets();

			form.ExtInfo = new ExtInfo();
			if (outMem.getCachets() != null && outMem.getCachets().size() > 0) {
				form.IsUnit = true;
			}
			root.EncData = Base64.encodeToString(
					ByteEncodeUtil.HashUtils.encrypt(form.getJsonStr().getBytes("UTF-8"), encKey), Base64.NO_WRAP);

			root.Digest = new Digest();
			root.Digest.Alg = "CRC32";
			root.Digest.Value = ByteEncodeUtil.HashUtils.crc32(root.EncData.getBytes());
			dataGram = root.getJsonStr();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataGram;
	}

	/**
	 * Fills in the beans passed in, creating any that are null, and returns them. It copies the
	 * signer's ID number and type and writes identity verification only when identityType is
	 * non-null. It then fills in the script: color, compressed points, point count, device details
	 * and reference size.
	 */
	public static final PlainData setEncodedTrackInfo(Context context, Signer signer, PlainData Points, int color,
			String finalPoints, int pointsCount, int width, int height, String identityType, String packData) {
		if (null == Points) {
			Points = new PlainData();
		}
		if (null == Points.P10Data) {
			Points.P10Data = new P10Data();
		}
		if (null == Points.CertOID) {
			Points.CertOID = new CertOID();
		}
		Points.CertOID.IDNumber = signer.IDNumber;
		Points.CertOID.IDType = signer.IDType;

		if (null == Points.CertOID.BioFeature) {
			Points.CertOID.BioFeature = new BioFeature();
		}
		if (null == Points.CertOID.BioFeature.Script) {
			Points.CertOID.BioFeature.Script = new Script();
		}

		if (identityType != null) {
			if (Points.CertOID.IdentityVerification == null) {
				Points.CertOID.IdentityVerification = new IdentityVerification();
			}

			Points.CertOID.IdentityVerification.Type = identityType;

			// The online type stores its content as "TransId:" plus packData, so "abc" becomes
			// "TransId:abc"; other types store packData unchanged.
			if ("bjca-online".equals(identityType)) {
				Points.CertOID.IdentityVerification.Content = "TransId:" + packData;

			} else {
				Points.CertOID.IdentityVerification.Content = packData;
			}
		}

		// Color keeps only the RGB bits as a decimal string: opaque blue 0xFF0000FF gives "255".
		// The points are deflated and Base64-encoded, and Count records the raw point count passed
		// in.
		Script script = Points.CertOID.BioFeature.Script;
		// 设置颜色
		script.Color = Integer.toString(color & 0xffffff);
		// 取得编码之后的点
		script.Data = StringCodec.deflateToBase64(finalPoints);
		// 设置点数
		script.Count = String.valueOf(pointsCount);
		// 设置设备信息
		script.Device = new Device();
		// 设置宽度
		script.Device.Width = 99999;
		// 设置高度
		script.Device.Height = 99999;
		// 设置设备号
		script.Device.DeviceID = ActivityUtils.getDeviceId(context);
		// 设置设备名称
		script.Device.DeviceName = "ANDROID_PAD_" + Build.MODEL;
		// 设置驱动版本
		script.Device.DriverVer = "AnySignMiniCoreV2.6.6";
		// 设置压感
		script.Device.PressMax = "1024";

		// 设置采样率
		script.Device.SampleRate = "1024";

		// 设置高度
		script.RefHeight = height;
		// 设置宽度
		script.RefWidth = width;

		// 客户端操作系统信息
		Points.CertOID.ClientOS.DeviceID = ActivityUtils.getDeviceId(context);

		return Points;
	}

}

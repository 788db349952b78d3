/*
 * create fills in a fresh random client id and the current time in milliseconds. It copies
 * DataManager's current rid and reqdt, which are null until a fetch succeeds.
 */
package mobi.evnevik.android.fw.util;

import java.util.UUID;

import mobi.evnevik.android.fw.data.DataManager;

/**
 * Ids and times of one load: ridC and reqdtC made by the client, ridN and reqdtN sent by the server
 * with the ad list held now.
 */
public class RequestInfo {
	public String ridC;
	public String reqdtC;
	public String ridN;
	public String reqdtN;

	public static RequestInfo create() {
		RequestInfo info = new RequestInfo();
		info.ridC = UUID.randomUUID().toString();
		info.reqdtC = String.valueOf(System.currentTimeMillis());
		info.ridN = DataManager.getInstance().getRid();
		info.reqdtN = DataManager.getInstance().getReqdt();
		return info;
	}
}

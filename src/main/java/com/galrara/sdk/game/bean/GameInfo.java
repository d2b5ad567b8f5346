/*
 * Carries a service code and a server number between components as a Parcelable. writeToParcel
 * writes the string and then the int, and the private Parcel constructor reads them back in that
 * same order. Adding a field means changing both in step, or later values shift.
 */
package com.galrara.sdk.game.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game a recharge is for: its service code and server number. Travels as the extra "gameInfo".
 */
public class GameInfo implements Parcelable {

	private String serviceCode;
	private int serverNo;

	public GameInfo() {
	}

	private GameInfo(Parcel in) {
		serviceCode = in.readString();
		serverNo = in.readInt();
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public int getServerNo() {
		return serverNo;
	}

	public void setServerNo(int serverNo) {
		this.serverNo = serverNo;
	}

	/**
	 * No file descriptors are held, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serviceCode);
		dest.writeInt(serverNo);
	}

	public static final Creator<GameInfo> CREATOR = new Creator<GameInfo>() {
		@Override
		public GameInfo createFromParcel(Parcel in) {
			return new GameInfo(in);
		}

		@Override
		public GameInfo[] newArray(int size) {
			return new GameInfo[size];
		}
	};
}

/*
 * Holds one listing as eight strings taken from a homepage JSON item; Home builds each one,
 * CustomAdapter reads every field but EstateStatus to fill a row, and a tap passes EstateNumber to
 * Details.
 */
package com.priralin.aqar360;

public class AqarItem {
    String EstateName;
    String EstateImage;
    String EstateStatus;
    String EstatePrice;
    String EstateType;
    String EstateRooms;
    String EstateOffer;
    String EstateNumber;

    public AqarItem(String EstateName,String EstateImage,String EstateStatus,String EstatePrice,String EstateType,String EstateRooms,String EstateOffer,String EstateNumber) {
        this.EstateName = EstateName;
        this.EstateImage = EstateImage;
        this.EstateStatus = EstateStatus;
        this.EstatePrice = EstatePrice;
        this.EstateType = EstateType;
        this.EstateRooms = EstateRooms;
        this.EstateOffer = EstateOffer;
        this.EstateNumber = EstateNumber;

    }
}

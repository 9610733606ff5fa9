/*
 * Holds a medorg_id together with base64_card, a card held as base64 text, and its barcode string.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

public class CardModel
{
    public int medorg_id;
    public String base64_card;
    public String barcode;
}

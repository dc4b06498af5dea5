package pws.nactus.dto;

/**
 * Order details handed from NotesAddToCartActivity to CheckoutActivity ("checkout_details" extra).
 * Same data as the online-prep checkout model (order id, student, tutor share, notes id/price),
 * so it reuses that class.
 */
public class CheckoutDTO extends com.talrivik.onlineprep.models.CheckoutDTO {
}

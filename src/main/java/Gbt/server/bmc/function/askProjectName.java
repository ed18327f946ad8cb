/*
 * Fetches a target BMC's FRU data by running a FruBean on its own thread. It polls once a second
 * until the bean reports completion, then keeps the board product and product names. critical is
 * set when no board product name came back.
 */
package Gbt.server.bmc.function;

import Gbt.server.fru.FruBean;

public class askProjectName {

	private String boardProduct,productName;
	
	boolean critical;
	
	public askProjectName(String targetBMCIP){
		FruBean fb = new FruBean();
		fb.setAddress(targetBMCIP);
		Thread nt = new Thread(fb,"get FRU");
		nt.start();
		System.out.println("Get "+targetBMCIP+" FRU....");
		// The constructor blocks here, and an interrupt does not end the wait.
		while(!fb.isCompleted()){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				;
			}
		}
		this.boardProduct = fb.getBoardProductName();
		this.productName = fb.getProductName();
		critical = false;
		if(boardProduct==null)
			critical = true;
	}

	public boolean isCritical() {
		return critical;
	}	
	
	public String getBoardProduct() {
		return boardProduct;
	}

	public String getProductName() {
		return productName;
	}
}

package Gbt.server.network;

import com.brireria.vxipmi.coding.commands.ResponseData;

/*
 * @Purpose Response data for set LanConfiguration
 */

public class SetLanConfigurationCommandResponseData implements ResponseData {
}

/*
 * Empty response type that only marks the class as IPMI ResponseData.
 */
package Gbt.server.Chassis;

import com.brireria.vxipmi.coding.commands.ResponseData;

public class ChassisIdentifyControlResponseData implements ResponseData
{
}

/*
 * Command-line entry for the SKU update. It checks the arguments, gets the local host address, and
 * reads the product ID from SKU.xml. It then runs an UpdateSKUFunctionBean on a thread and blocks
 * until every node is done. setParameter must come before run, because run validates the stored
 * arguments first. The local host address comes from the second argument or, when only one
 * argument is given, from a prompt on standard input.
 */
package Gbt.utility.Update.SKU;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.server.xml.XMLReader;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

import java.io.File;
import java.util.Scanner;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpdateSKUCommandLine implements GbtUtilityInterface
{
    private String[] argc;
    private String SKUPackage = "";
    private String localHostIP = "";
    /**
     * Default product ID, sent unless SKU.xml holds the one ID that checkArgc accepts.
     */
    private byte[] productID = {0x04, 0x00};
    
    @Override
    public void setParameter(String[] argc)
    {
        this.argc = argc;
    }

    @Override
    public void run() throws Exception
    {
        // checkArgc also fills SKUPackage, localHostIP and productID, so it must run before the
        // bean is built.
        if(!checkArgc(argc))
            throw new ArgumentNotCorrectException();
        
        // The node list comes from CommonFunction, not from argc.
        String addresses[] = CommonFunction.getIPList();
        
        try
        {
            UpdateSKUFunctionBean updateSKU = new UpdateSKUFunctionBean();
            updateSKU.setLocalHost(localHostIP);
            updateSKU.setAddress(addresses);
            updateSKU.setWriteFilePath(Define.UserDefine.LogPath);
            updateSKU.setUpdatePackage(SKUPackage);
            updateSKU.setProductID(productID);
            
            Thread thread = new Thread(updateSKU);
            thread.start();
            
            // Polls every 100 ms; the bean sets its completed flag only after all of its node
            // threads finish.
            while (true)
            {
                Thread.sleep(100);
                
                if (updateSKU.isCompleted())
                    break;
            }
        }
        catch (Exception e)
        {
            // Rethrown unchanged, so any failure reaches the caller of run.
            throw e;
        }
    }
    
    /**
     * Returns false with a message on the first bad input; fields assigned before that point keep
     * their values.
     */
    private boolean checkArgc(String[] argc)
    {
        if(!(argc.length == 1 || argc.length == 2))
        {
            System.out.println("Invalid argument length.\n");
            return false;
        }
        
        // The check is case-sensitive and only looks for .BIN anywhere in the name: SKU.BIN passes
        // and sku.bin fails.
        if(argc[0].contains(".BIN"))
            SKUPackage = argc[0];
        else
        {
            System.out.println("Invalid input file.");
            return false;
        }
        
        if(argc.length == 1)
        {
            // Closing this scanner in finally also closes System.in, so standard input can't be
            // read again later in the process.
            Scanner scanner = new Scanner(System.in);
            try
            {
                System.out.println("Please input IP address of local host.");
                String IP = scanner.nextLine();

                // An empty reply is accepted, and SKU.xml is still read below. localHostIP
                // stays empty.
                if(IP.equals(""))
                    localHostIP = "";
                else if(!validateIPAddress.isValidateIP(IP))
                {
                    System.out.println("Invalid IP.");
                    return false;
                }
                else
                    localHostIP = IP;
            }
            finally
            {
                scanner.close();
            }
        }
        else if(argc.length == 2)
        {
            // The second argument must pass validateIPAddress before it is used.
            if(!validateIPAddress.isValidateIP(argc[1]))
            {
              System.out.println("Invalid IP.");
              return false;
            }
            localHostIP = argc[1];
        }

        // SKU.xml is looked up in the working directory and is required even when its ID does not
        // replace the default.
        File file = new File( "SKU.xml" );
        if(file.exists())
        {
            try
            {
                XMLReader xml = new XMLReader("SKU.xml");
                Document doc = xml.getRootDocument();
                // Only the first ID element is read. With none, item(0) returns null and the
                // resulting exception is reported below as a missing product ID.
                NodeList nlist = doc.getElementsByTagName("ID");
                Node list = nlist.item(0);
                String ID = list.getTextContent().replace("0x", "");

                // Only FF20, in any letter case and with or without 0x, replaces the default; any
                // other ID leaves productID unchanged.
                if("FF20".equalsIgnoreCase(ID))
                {
                    // The hex text is converted to bytes and then passed through invertByteArray
                    // before use.
                    byte temp[] = convertor.hexStringToByteArray(ID);
                    productID = convertor.invertByteArray(temp);
                }
            }
            catch(Exception e)
            {
                System.out.println("SKU.xml has read but can't find Product ID, please check SKU.xml: " + e.getMessage());
                return false;
            }
        }
        else
        {
            System.out.println("No such as file - SKU.xml, please place SKU.xml in same place.");
            return false;
        }
        
        return true;
    }
    
    @Override
    public void printHelpMessage()
    {
        System.out.println("Example:");
        System.out.println("  by single IP : java -jar sku.jar -H 10.1.27.79 sku SKU.BIN");
    }
    
    @Override
    public String getCommandUsage()
    {
        return "java -jar sku.jar [options] sku < file name>";
    }
}

/*
 * Checks two or three PNG logo images, asks the user for the local host IP, packs the images into
 * gbt_ulogo_src.tar and copies it into a folder served by a TFTPServer on port 69. A
 * LogoChangeFunctionBean then runs on its own thread against the address list from
 * CommonFunction.getIPList, while run polls its progress every 100 ms and prints it on one console
 * line. The finally block shuts the server down and deletes the TFTP folder on every exit path.
 * setParameter must be called before run.
 */
package Gbt.utility.LogoChange;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.createLogFolder;
import Gbt.server.tftp.TFTPServer;
import Gbt.server.tgz.CompressFile;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;

public class LogoChangeCommandLine implements GbtUtilityInterface{

    /**
     * Image file names from setParameter; checkArgc accepts only two or three entries.
     */
    private String[] argc;
    /**
     * Written into the static Define.UserDefine.TFTPPath before the server starts; the finally
     * block reads it back from there for cleanup.
     */
    private String tftpPath = "tftp/";
    /**
     * Set only by getUserInputIP; each BMC receives these address bytes in its request payload.
     */
    private String localHostIP;

    @Override
    public void setParameter(String[] argc) {
        this.argc = argc;
    }

    @Override
    public void run() throws Exception 
    {
        TFTPServer ts = null;
        // Validation runs before any prompt, so bad image arguments fail with
        // ArgumentNotCorrectException without asking for an IP.
        if(!checkArgc(argc))
        {
            throw new ArgumentNotCorrectException();
        }
        
        String[] addresses =  CommonFunction.getIPList();
        System.out.println("Please input IP address of local host.");
        // An invalid IP ends the command quietly after printing a message; nothing has been
        // created yet.
        if(!getUserInputIP())
        {
            return;
        }
        try
        {
            //compress file
            ArrayList<String> srcList = new ArrayList<String>();
            // Indexes 0 and 1 always exist because checkArgc guarantees two or three entries.
            srcList.add(argc[0]);
            srcList.add(argc[1]);
            if(argc.length == 3)
                srcList.add(argc[2]);

            CompressFile compress = new CompressFile(srcList,"gbt_ulogo_src");
            compress.compressTarFile();

            //check file is more than 50K or not
            File file = new File("gbt_ulogo_src.tar");
            // The limit is checked on the tar archive, headers included, not on each image: 49,999
            // bytes passes and 50,000 is rejected. The return still runs the finally block, where
            // ts is null.
            if(file.length() >= 50000)
            {
                System.out.println("Image size only support up to 50KB.");
                return;
            }

            //copy compress file to tftp folder
            Define.UserDefine.TFTPPath = tftpPath;
            createLogFolder clf = new createLogFolder();
            clf.createFolder(Define.UserDefine.TFTPPath);

            FileUtils.copyFile(new File("gbt_ulogo_src.tar"), 
                                                        new File(Define.UserDefine.TFTPPath + "gbt_ulogo_src" + ".tar"));
            //start tftp server
            int port = 69;
            // The port check runs after the copy, so if port 69 is busy the finally block still
            // removes the folder.
            if(!SocketUtil.isPortAvailable(port))
            {
                System.out.println("TFTP server port is not available! ");
                return;
            }
            String path = Define.UserDefine.TFTPPath;
            ts = new TFTPServer(new File(path), new File(path), TFTPServer.ServerMode.GET_AND_PUT);
            // A 1000 ms socket timeout.
            ts.setSocketTimeout(1000);
            System.out.println("TFTP server is running: " + path);

            //logo change command
            LogoChangeFunctionBean logoc = new LogoChangeFunctionBean();
            logoc.setAddress(addresses);
            logoc.setLocalHost(localHostIP);
            // The bean runs concurrently; this thread only polls it.
            new Thread(logoc).start();
            String msg;
            // A do-while loop prints at least once, and the leading carriage return overwrites the
            // same console line each time.
            do
            {
                msg = logoc.getProgress();
                System.out.print("\r" + msg);
                Thread.sleep(100);
            }while(!logoc.isCompleted());

            // Progress is read once more after completion, so the bean's final summary is printed
            // on its own line.
            msg = logoc.getProgress();
            System.out.println();
            System.out.println(msg);
        }
        catch(Exception e)
        {
            
            // The exception is rethrown unchanged; the finally block still shuts down the server.
            throw e;
        }
        finally
        {
            if(ts != null)
            {
                ts.shutdown();
            }
            // This runs on success, failure and early return alike.
            File f = new File(Define.UserDefine.TFTPPath);
            if(f.exists())
            {
                f.delete();
            }
        }
    }

    /**
     * Each name must exactly match one of three fixed bare names, so a name with a directory
     * prefix fails. A matched name is removed from the list, so a duplicate such as logo_left.png
     * given twice fails on its second occurrence with the missing-image message. Order does not
     * matter.
     */
    private boolean checkArgc(String[] argc)
    {
        BufferedImage bufferedImage;
        ArrayList<String> imageShouldExist = new ArrayList<String>();
        imageShouldExist.add("logo_background.png");
        imageShouldExist.add("logo_left.png");
        imageShouldExist.add("logo_right.png");

        if(argc.length != 2 && argc.length != 3 )
        {
            System.out.println("Invalid argument length.\n");
            return false;
        }

        for(int i = 0; i < argc.length; i++)
        {
            File file = new File(argc[i]);

            if(!argc[i].contains(".png"))
            {
                System.out.println("Image must be png format.");
                return false;
            }

            if(!imageShouldExist.contains(argc[i]))
            {
                System.out.println("Some image is missing, please check image name.");
                return false;
            }
            else
            {
                imageShouldExist.remove(argc[i]);
            }

            try 
            {

                // ImageIO.read returns null when no registered reader recognises the file, which
                // the null check below reports as not an image.
                Image image = ImageIO.read(file);

                bufferedImage = (BufferedImage) image;

                if (image == null) 
                {
                    System.out.println(argc[i] + " is not an image");
                    return false;
                }

                // Size rules are applied per name; the first failing image stops validation.
                if(!isValidImagePixel(argc[i], bufferedImage))
                {
                    return false;
                }
            } 
            catch (IOException ex) 
            {
                // Reached when the file cannot be read, for example when it does not exist.
                System.out.println(argc[i] + " could not be opened.");
                return false;
            }
        }
        return true;
    }

    private boolean getUserInputIP()
    {
        // Reads exactly one line from standard input as the address.
        Scanner scanner = new Scanner(System.in);
        String IP = scanner.nextLine();

        if(!validateIPAddress.isValidateIP(IP))
        {
            System.out.println("Invalid IP.");
            return false;
        }
        localHostIP = IP;
        return true;
    }

    /**
     * logo_background.png accepts any width, logo_left.png must be 404 wide, logo_right.png must
     * be 407 wide, and every image must be 63 high. For example, logo_left.png at 404x62 fails and
     * prints "logo_left.png should be 404x63 pixel." An unrecognised name fails, and the message
     * shows "--" as its width.
     */
    private boolean isValidImagePixel(String imageName, BufferedImage image)
    {
        boolean validImage = true;
        String width = "--";
        if(imageName.equals("logo_background.png"))
        {
            width = "*";
            validImage &= true;
        }
        else if(imageName.equals("logo_left.png"))
        {
            width = "404";
            if(image.getWidth() == 404)
            {
                validImage &= true;
            }
            else
            {
                validImage &= false;
            }
        }
        else if(imageName.equals("logo_right.png"))
        {
            width = "407";
            if(image.getWidth() == 407)
            {
                validImage &= true;
            }
            else
            {
                validImage &= false;
            }
        }
        else
        {
            validImage &= false;
        }

        if(image.getHeight() == 63)
        {
            validImage &= true;
        }
        else
        {
            validImage &= false;
        }
        if(!validImage)
            System.out.println(imageName + " should be " + width + "x63 pixel.");
        return validImage;
    }

    @Override
    public void printHelpMessage() 
    {

        System.out.println("Image file required: ");
        System.out.println("  1. logo_background.png:  * x63 pixel - Romley and Grantley required.");
        System.out.println("  2. logo_left.png:       404x63 pixel - Romley and Grantley required.");
        System.out.println("  3. logo_right.png:      407x63 pixel - Romley required only");
        System.out.println("");
        System.out.println("Example:");
        System.out.println("Romley platform with Nodelist: ");
        System.out.println("  java -jar GbtUtility.jar logochange logo_background.png logo_right.png logo_left.png");
        System.out.println("Grantley platform with single IP: ");
        System.out.println("  java -jar GbtUtility.jar -H 10.1.27.79 logochange logo_background.png logo_left.png");
        System.out.println("Both platform with scan IP: ");
        System.out.println("  java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard logochange logo_background.png logo_left.png logo_right.png");
    }

    @Override
    public String getCommandUsage() {
        return "java -jar GbtUtility.jar [options] logochange <image1..imageN>";
    }
}

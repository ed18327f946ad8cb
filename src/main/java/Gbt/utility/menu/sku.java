/*
 * Command-line entry point that offers only the sku command, which UpdateSKUCommandLine handles.
 * main prints a banner and finds the command name. For a known command it loads properties, points
 * logs at ./logs/, creates that folder, parses the arguments and hands the remaining ones to the
 * handler. It parses argc exactly as given and reads no default credential file.
 */
package Gbt.utility.menu;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.createLogFolder;
import Gbt.utility.Common.ParserArgument;
import Gbt.utility.Update.SKU.UpdateSKUCommandLine;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class sku {
	public static String nodeListName;
	public static Logger logger = Logger.getLogger(sku.class);
	public static boolean singleIP = false;
	public static HashMap<String, GbtUtilityInterface> CommandMap = new HashMap<String, GbtUtilityInterface>();
	
	private static ParserArgument parserArg = new ParserArgument();
	
	public static void main(String[] argc) {
		System.out.println("**********************");
		System.out.println("* GIGABYTE SKU v0.04 *");
		System.out.println("**********************");
		parserArg.setAllOptions();
		String functionName = parserArg.getCommandName(argc);
		// With no arguments it prints the menu and exits before any handler is registered.
		if (argc.length == 0) {
			printMenu();
			System.exit(0);
		}

		initCommandMap();
		intiParserOptions(functionName);

		GbtUtilityInterface gbt = CommandMap.get(functionName);
		if (gbt != null) {
			Define.UserDefine.loadProperties();
			Define.UserDefine.commandLineMode = true;
			Define.UserDefine.LogPath = "./logs/";			
			createLogFolder clf = new createLogFolder();
			clf.createFolder(Define.UserDefine.LogPath);
			parserArg.parser(argc);
			// A parse failure prints help and returns without running the handler.
			if (!parserArg.isSuccess()) {
				if (functionName.equals("help")) {
					parserArg.printOptionHelp(" ");
					printMenu();
				}
				else {
					parserArg.printOptionHelp(gbt.getCommandUsage());
					gbt.printHelpMessage();
				}
				return;
			}
			try {
				gbt.setParameter(parserArg.getRestArgument());
				gbt.run();
			} catch (ArgumentNotCorrectException ane) {
				System.out.println("usage: " + gbt.getCommandUsage() + "\n");
				gbt.printHelpMessage();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		} else {
			parserArg.printOptionHelp("java -jar sku.jar <options> command <parameters>");
			printMenu();
		}
	}

	private static void initCommandMap() {
		CommandMap.put("sku", new UpdateSKUCommandLine());
	}

	/**
	 * The command name is ignored, and every command gets the single-option set.
	 */
	private static void intiParserOptions(String functionName) {
		parserArg.setSingleOptions();
	}

	private static void printMenu() {
		System.out.println("\nCommands:");
		System.out.println("    SKU            SKU Utility.");
		System.out.println("\n For more info, please java -jar sku.jar -h, --help");
	}
}

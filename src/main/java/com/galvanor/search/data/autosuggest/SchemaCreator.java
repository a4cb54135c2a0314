/*
 * Turns tab-delimited suggestion files into SQL text printed to standard output, for either
 * location or business suggestions. main checks its arguments, prints the table creation statement
 * once, then prints one insert per input line, sending each failing line to standard error and
 * carrying on. crateCandianLocationFile reads two files in order: the first builds a name-keyed
 * map of geo locations, and the second is then read line by line, with each line given the
 * looked-up location and a running number in its insert.
 */
package com.galvanor.search.data.autosuggest;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;

public class SchemaCreator {


    /**
     * Prints the table creation SQL followed by an insert statement for each line of the given file
     *
     * @param args [0] should be file path,  [1] should be location or business, [2] optional country
     */
    public static void main(String[] args) throws Throwable {

        // Fewer than two arguments only prints the usage text; a third argument is optional and is
        // read only in location mode.
        if (args.length < 2) {
            System.out.println("usage: WPAutoSuggestSchemaCreator [filename] [location|business]");
        } else {
            File f = new File(args[0]);
            if (!f.exists()) {
                System.out.println("File " + args[0] + " not found.");
            } else {
                // Any mode other than these two exact, case-sensitive words falls through to the
                // message in the final else branch.
                if (args[1].equals("location") || args[1].equals("business")) {
                    FileInputStream fstream = new FileInputStream(args[0]);
                    DataInputStream in = new DataInputStream(fstream);
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    String strLine;

                    // Stays null unless location mode is given a third argument, which decides
                    // which populate overload runs for each line.
                    String country = null;

                    if (args[1].equals("location")) {
                        // Printed once, before the loop, so the table is created before any of the
                        // rows that follow when the output is run in order.
                        System.out.println(LocationSuggestion.Provider.toSqlCreateTableStatement());
                        System.out.println("---------------");
                        System.out.println();
                        if (args.length > 2) {
                            country = args[2];
                        }
                    } else {
                        System.out.println(BusinessSuggestion.Provider.toSqlCreateTableStatement());
                        System.out.println("---------------");
                        System.out.println();
                    }
                    while ((strLine = br.readLine()) != null) {
                        try {
                            if (args[1].equals("location")) {
                                LocationSuggestion las = new LocationSuggestion();
                                if (country != null) {
                                    las.populateFieldsFromTSVLine(strLine, country);
                                } else {
                                    las.populateFieldsFromTSVLine(strLine);
                                }
                                System.out.println(LocationSuggestion.Provider.toSqlInsertStatement(las));
                            } else {
                                BusinessSuggestion bas = new BusinessSuggestion();
                                bas.populateFieldsFromTSVLine(strLine);
                                System.out.println(BusinessSuggestion.Provider.toSqlInsertStatement(bas));
                            }
                        } catch (Throwable t) {
                            System.err.println("Error processing line");
                            System.err.println(strLine);
                            System.err.println(t.toString());
                        }
                    }
                    // Closing the DataInputStream also closes the FileInputStream it wraps.
                    in.close();
                } else {
                    System.out.println(args[1] + " does not match expected parameter of either 'location' or 'business'");
                }
            }
        }
    }


    public static void crateCandianLocationFile(String orderedFileName, String geoLocationFileName) throws Throwable {
        HashMap<String, CanadianLocationSuggestion> canadianGeoMap = new HashMap<String, CanadianLocationSuggestion>();
        FileInputStream fstream = new FileInputStream(geoLocationFileName);
        DataInputStream in = new DataInputStream(fstream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String strLine;


        //adds the geo location data to a hashmap for later lookup
        while ((strLine = br.readLine()) != null) {
            try {
                CanadianLocationSuggestion las = new CanadianLocationSuggestion();
                las.populateFieldsFromTSVLine(strLine);
                // The map is keyed by the parsed name, so when two lines share a name the later
                // line replaces the earlier one.
                canadianGeoMap.put(las.name, las);
            } catch (Throwable t) {
                System.err.println("Error processing line");
                System.err.println(strLine);
                System.err.println(t.toString());

            }
        }
        in.close();
        fstream.close();
        br.close();

        //reads through the ordered list file, attaching the looked up geo location and the running line number to each insert
        fstream = new FileInputStream(orderedFileName);
        in = new DataInputStream(fstream);
        br = new BufferedReader(new InputStreamReader(in));
        // The counter is incremented inside the insert call's argument, so it advances only when
        // parsing and the map lookup succeed. If the second line fails to parse, the next good
        // line gets "2".
        int lineCount = 1;
        while ((strLine = br.readLine()) != null) {
            try {
                CanadianLocationSuggestion las = new CanadianLocationSuggestion();
                las.populateFieldsFromTSVLine(strLine);
                CanadianLocationSuggestion candianCityGeoCodes = canadianGeoMap.get(las.name);
                if (candianCityGeoCodes != null) {
                    // A name with no match in the map keeps whatever geo location its own line
                    // gave it.
                    las.geoLocation = candianCityGeoCodes.geoLocation;
                }
                System.out.println(CanadianLocationSuggestion.Provider.toSqlInsertStatement(las, String.valueOf(lineCount++)));
            } catch (Throwable t) {
                System.err.println("Error processing line");
                System.err.println(strLine);
                System.err.println(t.toString());

            }
        }
        in.close();
        fstream.close();
        br.close();
    }
}

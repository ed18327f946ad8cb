#!/bin/sh
# Stand-in for the BMC web-script runner that bmcutil starts as "./bmcWeb.sh <function> <ip> <user>
# <password> [path]": records its arguments in $STUB_LOG (default ./stubs.log); a download writes a file
# into the folder given, an upload needs the file given; each prints the line bmcutil looks for.
echo "bmcWeb.sh $*" >> "${STUB_LOG:-stubs.log}"
fn=$1 ip=$2 path=$5
get() { [ -d "$path" ] || { echo "No such folder: $path"; exit 1; }; echo "$fn of $ip" > "$path/$ip-$1"; echo "$2"; }
put() { [ -f "$path" ] || { echo "No such file: $path"; exit 1; }; echo "$1"; }
case $fn in
reboot) echo "BMC $ip is rebooting..." ;;
dump) get crash.jpg "Download Crash Image Complete!!" ;;
backup) get backup.bin "Download Backup File Complete!!" ;;
restore) put "Restore Configuration Finish" ;;
phyinfo) get phyinfo.json "Download PHY information JSON file Complete!!" ;;
bsexport) get biossetup.txt "Download File Complete!!" ;;
bsimport) put "Upload Complete!!" ;;
gsm_dump) get smarthdd.txt "Download File Complete!!" ;;
*) echo "Unknown function $fn"; exit 1 ;;
esac

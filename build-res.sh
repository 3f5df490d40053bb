#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, and their
# resources are compiled with the app's by Debian's aapt into target/res.apk, which Robolectric reads.
set -e
cd target
rm -rf aars r && mkdir -p aars r classes
for a in aar/*.aar; do
  d=aars/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
done
# Three things in these AARs that aapt 1 rejects.
find aars -path '*/res/values/values.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find aars -path '*/res/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
res=""; pkgs=""
for d in aars/*; do
  [ ! -d "$d/res" ] || res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --extra-packages "${pkgs#:}" -m -J r -F res.apk
# src/main/java's R.java stays the app's R.
rm r/com/solletec/merchant/R.java
javac -nowarn -d classes $(find r -name R.java)

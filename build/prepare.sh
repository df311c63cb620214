#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class path, unpacks the
# view-pager-indicator apklib, pins the committed R ids in public.xml and runs aapt.
set -euo pipefail
FRAMEWORK_RES="$1"
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/vpi
for aar in $T/aar/*.aar; do
  d=$T/aar/$(basename "$aar" .aar); mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; fi
done
unzip -qo $T/aar/com.viewpagerindicator.library-2.4.1.apklib -d $T/vpi
# its private helper clashes with the protected one that LinearLayout gained since API 11
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' $T/vpi/src/com/viewpagerindicator/IcsLinearLayout.java
python3 build/pin_ids.py src/main/res src/main/java/com/alviro/xui/R.java \
  src/main/java/com/alviro/xui_1/R.java src/main/java/com/alviro/circleFriends/R.java \
  > src/main/res/values/public.xml
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -S $T/vpi/res -A src/main/assets -I "$FRAMEWORK_RES" -F $T/resources.ap_ \
  --extra-packages com.brivivan.treasurynew:com.viewpagerindicator
# the committed Manifest class stands for the one aapt writes
find $T/generated-sources/r -name Manifest.java -delete

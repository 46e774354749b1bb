package com.milevex.exploreshop.user.voiceprint
